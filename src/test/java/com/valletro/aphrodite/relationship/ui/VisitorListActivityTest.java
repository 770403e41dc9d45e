/*
 * Robolectric tests of the visitor list screen, run against an in-process Server whose recorded
 * visits feed the list. setUp resets the server, signs user 1001 in over MiLinkClient and
 * registers routes, so each test starts with an empty visit history. tearDown closes the client.
 * Tests poll with await, which pumps the main looper until a condition holds or time runs out,
 * then assert on the adapter's data and on the rendered rows.
 */
package com.valletro.aphrodite.relationship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.RelationC2S;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.AppRouterRegister;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.relationship.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {
    /**
     * Uid of the signed-in user; every visit the tests record targets it.
     */
    private static final long ME = 1001L;

    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        // A fresh server per test keeps visits from one test out of the next.
        server = Server.reset();
        MiLinkClient.init(null);
        // The login token comes from the same server the visits are recorded on, so the screen's
        // requests reach that server as user 1001.
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        User me = new User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        // Routes must be initialized and registered before routeByPath can resolve the visitor
        // list path.
        Router.initialize(app, true);
        AppRouterRegister.registerRoutes();
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void pagesOfFifteenFollowTheCursorAndATapClearsTheNewMark() throws Exception {
        // 2001 came 1000 times, then 2002..2020 once each: the latest visitor is listed first.
        for (int i = 0; i < 1000; i++) {
            server.relations().recordVisit(2001, ME);
        }
        for (long uid = 2002; uid <= 2020; uid++) {
            server.relations().recordVisit(uid, ME);
        }

        Router.routeByPath("/relation/visitorList", null);
        // Routing only records the start intent. The activity is then built from that intent, so
        // any extras the router set reach it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VisitorListActivity.class.getName(), intent.getComponent().getClassName());
        VisitorListActivity activity = Robolectric.buildActivity(VisitorListActivity.class, intent).setup().get();

        // The list is newest first, so the first page of 15 runs from 2020 down to 2006, and 2006
        // becomes the paging cursor.
        await(() -> activity.adapter.getData().size() == 15);
        assertEquals(uids(2020, 2006), shownUids(activity));
        assertEquals(2006, activity.lastUid);

        RecyclerView list = activity.findViewById(R.id.visitor_list_rv);
        // The test relies on reaching the last row to fetch the page after cursor 2006. That page
        // holds the remaining five visitors, 2005 down to 2001.
        list.scrollToPosition(activity.adapter.getItemCount() - 1);
        await(() -> activity.adapter.getData().size() == 20);
        assertEquals(uids(2020, 2001), shownUids(activity));

        list.scrollToPosition(19);
        // Idling lets layout run; without it the view holder at position 19 can be null.
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.findViewHolderForAdapterPosition(19).itemView;
        // Uid 2001 visited 1000 times, and the count label caps at 999+.
        assertEquals("来访999+次", ((TextView) last.findViewById(R.id.tv_visitor_count)).getText().toString());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((RelationC2S.RelationUserInfo) activity.adapter.getData().get(0)).getNewVisitFlag());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((RelationC2S.RelationUserInfo) activity.adapter.getData().get(0)).getNewVisitFlag());
        View repainted = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_visitor_container);
        // -1 is the colour int 0xFFFFFFFF, opaque white, which the row must show once its new mark
        // is cleared.
        assertEquals(-1, ((ColorDrawable) repainted.getBackground()).getColor());
    }

    @Test
    public void aPageThatComesBackAfterTheListIsClosedIsDropped() throws Exception {
        server.relations().recordVisit(2001, ME);
        ActivityController<VisitorListActivity> closed;
        // The server's monitor is held for the whole of setup and destroy.
        synchronized (server) {
            // The server answers only after the screen is gone.
            closed = Robolectric.buildActivity(VisitorListActivity.class).setup().destroy();
        }
        // This wait is expected to time out. await returns after about 5 s without failing, and
        // the next line checks that nothing arrived.
        await(() -> !closed.get().adapter.getData().isEmpty());
        assertTrue(closed.get().adapter.getData().isEmpty());
    }

    /**
     * Builds an inclusive, descending range, so uids(2020, 2006) holds 15 entries. A from value
     * below to gives an empty list.
     */
    private static List<Long> uids(long from, long to) {
        List<Long> uids = new ArrayList<>();
        for (long uid = from; uid >= to; uid--) {
            uids.add(uid);
        }
        return uids;
    }

    private static List<Long> shownUids(VisitorListActivity activity) {
        List<Long> uids = new ArrayList<>();
        // Each adapter item is cast to RelationUserInfo, so an item of any other type throws
        // ClassCastException.
        for (Object item : activity.adapter.getData()) {
            uids.add(((RelationC2S.RelationUserInfo) item).getUid());
        }
        return uids;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idle plus a 10 ms sleep, about 5 s of real time. The sleep
        // gives other threads time to post work, which the next idle then runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final idle runs callbacks posted after the last check. A timeout is not reported
        // here; callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
