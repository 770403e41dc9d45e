/*
 * Tests the teenager-mode screen against the fake server's teenager state. One test turns the mode
 * on with a password and checks that the server stores it and that Back no longer finishes the
 * screen. The other starts with the mode on and enters a wrong password, which gives a toast and
 * leaves the mode on. It then enters the right one, which turns the mode off, finishes the screen
 * and starts the main screen. Both tests open the screen through TeenagerActivity.start from a
 * host activity, and await pumps the main looper while calls finish.
 */
package com.valletro.aphrodite.ui.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class TeenagerActivityTest {
    private static final long ME = 1001L;

    private Server server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Server.reset();
        MiLinkClient.init(null);
        // The login result is asserted, so a failed sign-in stops the test here.
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        User me = new User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 polls with 10 ms sleeps, about 3 s, idling the main looper on each pass. It
        // returns quietly on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the teenager screen from a screen, as the account-security row does. */
    private TeenagerActivity open(boolean enable) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start needs an activity to launch from. The intent it produces is then used to build the
        // screen under test.
        TeenagerActivity.start(host, enable);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        TeenagerActivity activity = Robolectric.buildActivity(TeenagerActivity.class, intent).setup().get();
        // This extra idle runs work posted during setup before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(TeenagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the password on the lock or password page and confirms it. */
    private static void enterPassword(TeenagerActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // tvConfirm submits whatever etPassword holds at that moment.
        activity.findViewById(R.id.tvConfirm).performClick();
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null until a toast has been shown, so the await in the wrong-password test
        // compares against null until one appears.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void turningTheModeOnStoresItOnTheServerAndBlocksBack() throws Exception {
        TeenagerActivity activity = open(false);
        assertEquals("青少年模式未开启", text(activity, R.id.tvSwitchTitle));

        // The switch first brings up the password page, and idling lets it appear before the
        // password is typed.
        activity.findViewById(R.id.tvSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        enterPassword(activity, "1234");
        // findViewById returns null while the shown layout lacks tvSwitchTitle, so this waits
        // until the status layout is back.
        await(() -> activity.findViewById(R.id.tvSwitchTitle) != null);

        assertTrue(server.teenagers().isOn(ME));
        assertEquals("青少年模式已开启", text(activity, R.id.tvSwitchTitle));
        assertEquals("关闭青少年模式", text(activity, R.id.tvSwitch));
        // With the mode on, Back must leave the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordLeavesTheModeOnAndTheRightOneClosesItThroughThePush() throws Exception {
        // Seeds the server with the mode on and password 1234, so the screen opens in the on
        // state.
        server.teenagers().turnOn(ME, "1234");
        TeenagerActivity activity = open(true);
        activity.findViewById(R.id.tvSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        enterPassword(activity, "0000");
        // The wrong password shows teenager_password_wrong as a toast, and the mode stays on.
        await(() -> app.getString(R.string.teenager_password_wrong).equals(toast()));
        assertEquals(app.getString(R.string.teenager_password_wrong), toast());
        assertTrue(server.teenagers().isOn(ME));
        assertFalse(activity.isFinishing());

        enterPassword(activity, "1234");
        // The right password finishes the screen once the server agrees. After that the mode is
        // off and the main screen is the next started activity.
        await(activity::isFinishing);
        assertFalse(server.teenagers().isOn(ME));
        assertTrue(activity.isFinishing());
        assertEquals("青少年模式已关闭", toast());
        assertEquals("com.valletro.aphrodite.ui.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
