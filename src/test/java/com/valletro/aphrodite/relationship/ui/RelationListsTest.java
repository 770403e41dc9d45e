/*
 * Robolectric tests of the follow list and the fan list, both built on RelationListActivity, run
 * against the Server fake. A plain Application is used, so setUp itself sets up the context
 * provider, Fresco and the activity lifecycle registry. It then signs ME in and seeds three users.
 * Each test seeds relations at the server, opens a screen, waits for the adapter's rows and checks
 * their order and their buttons. The tests also cover the unfollow popup, a cancelled account's
 * row, and a page that answers after the screen is gone.
 */
package com.valletro.aphrodite.relationship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.RelationC2S;
import com.aphrodite.model.pb.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class RelationListsTest {
    private static final long ME = 1001L;

    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        // Registered before any activity is built, so the manager sees every screen these tests
        // create.
        app.registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        server = Server.reset();
        MiLinkClient.init(null);
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        // The three users get nicknames such as user2001. 2003 is cancelled in the fan test.
        for (long uid : new long[]{2001, 2002, 2003}) {
            server.users().put(User.UserInfo.newBuilder().setUid(uid).setNickname("user" + uid).build());
        }
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void followListShowsTheFollowedUsersAndUnfollowRemovesOne() throws Exception {
        server.relations().follow(ME, 2001);
        server.relations().follow(ME, 2002);

        WatchlistActivity activity = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
        await(() -> activity.adapter.getData().size() == 2);
        // Rows must come in the order 2001, 2002, which is the order the follows were made at the
        // server.
        assertEquals(Arrays.asList(2001L, 2002L), uids(activity));

        // The row's button opens a popup, and btnPositive in it confirms. The row leaves only once
        // the server has answered, hence the await.
        row(activity, 0).findViewById(R.id.tv_unfollow).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnPositive).performClick();
        await(() -> activity.adapter.getData().size() == 1);

        assertEquals(Arrays.asList(2002L), uids(activity));
        // The server's own following list must match what is shown.
        assertEquals(Arrays.asList(2002L), server.relations().followings(ME));
    }

    @Test
    public void fanListShowsTheFansAndACancelledAccountOnlyToasts() throws Exception {
        server.relations().follow(2001, ME);
        server.relations().follow(2003, ME);
        // The cancelled account stays in the fan list. Only tapping its row behaves differently.
        server.accountSecurity().cancel(2003);

        FanListActivity activity = Robolectric.buildActivity(FanListActivity.class).setup().get();
        await(() -> activity.adapter.getData().size() == 2);
        assertEquals(Arrays.asList(2001L, 2003L), uids(activity));
        // Fan rows show no unfollow button.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tv_unfollow).getVisibility());

        // Tapping the cancelled user's row must show the cancelled-account toast and start no
        // activity.
        row(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from R.id.message.
        assertEquals(activity.getString(R.string.user_account_cancel_toast),
                ((android.widget.TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPageThatComesBackAfterTheListIsClosedIsDropped() throws Exception {
        server.relations().follow(2001, ME);
        ActivityController<FanListActivity> closed;
        synchronized (server) {
            // The server answers only after the screen is gone.
            closed = Robolectric.buildActivity(FanListActivity.class).setup().destroy();
        }
        // This await is expected to run its full course of about 500 × 10 ms. The assertion then
        // checks that the late page never reached the destroyed screen's adapter.
        await(() -> !closed.get().adapter.getData().isEmpty());
        assertTrue(closed.get().adapter.getData().isEmpty());
    }

    private static View row(RelationListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.relation_list_rv);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only positions
        // on screen can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Long> uids(RelationListActivity activity) {
        List<Long> uids = new ArrayList<>();
        for (RelationC2S.RelationUserInfo item : activity.adapter.getData()) {
            uids.add(item.getUid());
        }
        return uids;
    }

    /**
     * Returns after at most 500 rounds without failing, so the assertions that follow decide the
     * outcome. The final idle delivers tasks posted in the last round.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
