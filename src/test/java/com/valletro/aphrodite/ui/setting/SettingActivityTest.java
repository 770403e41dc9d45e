/*
 * Opens the settings screen against a fresh fake server with ME signed in and checks three
 * actions. The room-invisible switch must set ME's invisible flag on the server. Sign-out,
 * confirmed through its popup, must finish the screen with result code 12002. About must open a
 * screen showing the version text. open keeps the activity controller so that tearDown can destroy
 * the screen before the next test, and await pumps the main looper while server calls finish.
 */
package com.valletro.aphrodite.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;

import com.aphrodite.model.pb.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.Server;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final long ME = 1001L;

    private Server server;
    /**
     * Set by open. Every test must call open, because tearDown destroys the screen through it.
     */
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        server = Server.reset();
        MiLinkClient.init(null);
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        // ME's server record is what the switch test reads back to see the invisible flag.
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
    }

    @After
    public void tearDown() {
        // The order-change observer is one instance for every SettingActivity: the page goes before the next opens.
        controller.destroy();
        MiLinkClient.close();
    }

    @Test
    public void roomInvisibleSwitchReachesTheServer() throws Exception {
        SettingActivity activity = open();
        // A click within 500 ms of the last (or of the clock's start) is dropped as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.switch_room_invisible).performClick();
        // The switch change reaches the server asynchronously, and get(ME) shows it once it has
        // been applied.
        await(() -> server.users().get(ME).getInvisible());
        assertTrue(server.users().get(ME).getInvisible());
    }

    @Test
    public void signOutReturns12002() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.layoutSignOut).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnPositive).performClick();
        // Idle runs whatever the positive button posted before the finishing state and the result
        // code are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(12002, shadowOf(activity).getResultCode());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity activity = open();
        activity.findViewById(R.id.layoutAbout).performClick();
        // About is started from the settings activity, so its intent is taken from that activity's
        // shadow and used to build the About screen.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        com.valletro.aphrodite.ui.AboutActivity about = Robolectric.buildActivity(com.valletro.aphrodite.ui.AboutActivity.class, intent).setup().get();

        assertEquals("版本 1.0.0", ((android.widget.TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    private SettingActivity open() {
        // setup runs the screen through create, start, resume and visible, so its views exist when
        // this returns.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return controller.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls with 10 ms sleeps, about 5 s, idling the main looper on each pass. It
        // returns quietly on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
