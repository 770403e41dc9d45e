/*
 * Checks the blacklist screen against blocks stored on the server: both users ME blocked are
 * listed, and tapping remove on one unblocks it in the list, in the layout and on the server.
 * setUp initialises the app context provider and Fresco, resets the server, logs in as ME and sets
 * the current user; tearDown closes the client.
 */
package com.valletro.aphrodite.ui.blacklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.RelationC2S;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Runs under a plain Application instead of the manifest's one, so setUp does the needed
 * initialisation by hand.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    private static final long ME = 1001L;

    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        server = Server.reset();
        MiLinkClient.init(null);
        // Unlike the other tests here, the login result is not asserted.
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        User me = new User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void showsTheBlockedUsersAndRemoveUnblocksOne() throws Exception {
        server.messages().block(ME, 2001);
        server.messages().block(ME, 2002);

        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        await(() -> activity.adapter.getData().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(2001L, 2002L)), shownUids(activity));

        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        // The adapter's order is not assumed; the row for uid 2001 is chosen by looking at the
        // first item's uid.
        int row = activity.adapter.getData().get(0).getUid() == 2001L ? 0 : 1;
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_remove).performClick();
        await(() -> activity.adapter.getData().size() == 1);

        assertEquals(Collections.singleton(2002L), shownUids(activity));
        // The server must keep only 2002 blocked, and the list must lay out one child, so the
        // removal reached both ends.
        assertEquals(Collections.singletonList(2002L), server.messages().blocked(ME));
        assertEquals(1, list.getChildCount());
    }

    private static Set<Long> shownUids(BlackListActivity activity) {
        Set<Long> uids = new HashSet<>();
        for (RelationC2S.RelationUserInfo item : activity.adapter.getData()) {
            uids.add(item.getUid());
        }
        return uids;
    }

    /**
     * Up to 500 rounds of idle plus a 10 ms sleep, about 5 s of real time; idle runs only tasks
     * already due and does not advance the clock, unlike the idleFor used in the other tests.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
