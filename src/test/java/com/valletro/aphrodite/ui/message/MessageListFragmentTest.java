/*
 * Runs the message list fragment end to end in Robolectric against a fresh fake server. Setup
 * signs the user in and has two peers each send one message, 1.1 s apart. It marks the later
 * sender with server status 2, moves the looper clock past the status-query limit, then attaches
 * the fragment. One test checks the default order (newest conversation first) and then the order
 * after picking online sorting from the sort popup. The other deletes a conversation through the
 * long-press menu and its confirm dialog and checks that both the stored session and the row are
 * gone. Every wait goes through await, which pumps the main looper.
 */
package com.valletro.aphrodite.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.db.AppDatabase;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.im.MessageCentral;
import com.xiaomi.gamecenter.sdk.agi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

// Set up as MessageCentralTest does: MessageCentral keeps the database it started with, which is
// opened once and emptied between tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    /**
     * ME is the signed-in user. INVISIBLE_PEER gets server status 2 in setUp, while ONLINE_PEER
     * keeps whatever status the server gives by default.
     */
    private static final long ME = 1001L;
    private static final long ONLINE_PEER = 201L;
    private static final long INVISIBLE_PEER = 202L;

    private Server server;
    private AppDatabase db;
    /**
     * Attached at the end of setUp. The tests read its adapter's data directly to learn the order
     * of the rows.
     */
    private MessageListFragment fragment;

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        DatabaseManager manager = DatabaseManager.getInstance();
        // The database singleton outlives a single test in the same process, so it is initialised
        // only when it is absent or has been closed.
        if (manager.getAppDatabase() == null || !manager.getAppDatabase().isOpen()) {
            manager.init(RuntimeEnvironment.getApplication());
        }
        db = manager.getAppDatabase();
        db.clearAllTables();
        // Each test gets a fresh fake server. ME's profile is stored there with the nickname Me,
        // so setUp can later tell that the login's own-profile fetch has finished.
        server = Server.reset();
        server.users().put(com.aphrodite.model.pb.User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        MiLinkClient.init(null);
        User me = new User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        // Only the side effect of creating the singleton is wanted here; the returned instance is
        // discarded.
        MessageCentral.getInstance();
        // The app's session login: the session, then the IM channel and the user's own profile.
        agi.a().a(RuntimeEnvironment.getApplication(), String.valueOf(ME), null, server.accounts().signIn(ME), null);
        // The current user starts without a nickname. Once UserManager's current user carries
        // "Me", the profile fetch has come back from the server.
        await(() -> "Me".equals(UserManager.getInstance().getCurrentUser().getNickname()));

        // Two conversations; the invisible peer wrote last (message times are whole seconds).
        server.messages().sendText(ONLINE_PEER, ME, "first hello");
        // Without the 1.1 s gap, both messages could get the same whole-second time, and the
        // newest-first order checked later would not be fixed.
        Thread.sleep(1100);
        server.messages().sendText(INVISIBLE_PEER, ME, "second hello");
        server.users().setStatus(INVISIBLE_PEER, 2);
        // Waits until the second message has produced a stored session for the invisible peer.
        await(() -> db.sessionDao().getSessionByTargetUId(INVISIBLE_PEER) != null);

        // The list asks its peers' online state at most every 30 s of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = MessageListFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists when setUp returns.
        // The list still fills asynchronously, which is why each test begins with await.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // Closing the client after each test lets the next setUp init it from scratch.
        MiLinkClient.close();
    }

    @Test
    public void theListShowsTheConversationsByTimeAndThenOnlinePeersFirst() throws Exception {
        // Waits for both user rows. Rows of other session types are not counted, because peers()
        // filters them out.
        await(() -> peers().size() == 2);
        // The default sort is by last message time, newest first. The invisible peer wrote 1.1 s
        // later, so it is on top even though it is not online.
        assertEquals(List.of(INVISIBLE_PEER, ONLINE_PEER), peers());
        RecyclerView list = fragment.requireView().findViewById(R.id.message_rv);
        assertEquals("second hello", rowText(list, INVISIBLE_PEER));
        assertEquals("first hello", rowText(list, ONLINE_PEER));
        TextView onlineStatus = fragment.requireView().findViewById(R.id.tv_online);
        // The online status label fills in after the rows do, so it is awaited separately.
        await(() -> "在线".contentEquals(onlineStatus.getText()));

        fragment.requireView().findViewById(R.id.messageListSortTypeTv).performClick();
        // Idling lets the sort popup show before it is read back from the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.onlineTv).performClick();

        // After online sorting is chosen, the online peer moves ahead despite its older message,
        // and the sort button's text changes to the label of that choice.
        await(() -> peers().equals(List.of(ONLINE_PEER, INVISIBLE_PEER)));
        assertEquals(List.of(ONLINE_PEER, INVISIBLE_PEER), peers());
        assertEquals("按在线", ((TextView) fragment.requireView().findViewById(R.id.messageListSortTypeTv)).getText().toString());
    }

    @Test
    public void deletingAConversationRemovesItsSession() throws Exception {
        await(() -> peers().size() == 2);
        RecyclerView list = fragment.requireView().findViewById(R.id.message_rv);
        View row = row(list, ONLINE_PEER);
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.deleteTv).performClick();
        // The delete item opens a second popup, the confirmation, which is now the latest one.
        // That is why getLatestPopupWindow is asked again instead of reusing the menu's view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPositive).performClick();

        // Both the database and the adapter must catch up. Awaiting both keeps the asserts from
        // running between the delete and the list refresh.
        await(() -> db.sessionDao().getSessionByTargetUId(ONLINE_PEER) == null && peers().size() == 1);
        assertNull(db.sessionDao().getSessionByTargetUId(ONLINE_PEER));
        // Deleting one conversation must leave the other peer's session in place.
        assertNotNull(db.sessionDao().getSessionByTargetUId(INVISIBLE_PEER));
        assertEquals(List.of(INVISIBLE_PEER), peers());
    }

    /** The user sessions the list shows, top to bottom. */
    private List<Long> peers() {
        List<Long> peers = new ArrayList<>();
        for (Session session : fragment.adapter.getData()) {
            // Only type 0 sessions are kept. Rows of any other type are left out of the order
            // checks.
            if (session.getType() == 0) {
                peers.add(session.getTargetUId());
            }
        }
        return peers;
    }

    private View row(RecyclerView list, long peer) {
        List<Session> data = fragment.adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTargetUId() == peer) {
                // Precondition: the row is laid out on screen. For an off-screen position the
                // holder lookup returns null.
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // No session in the adapter has that peer id, so the test fails here.
        throw new AssertionError("no row for " + peer);
    }

    private String rowText(RecyclerView list, long peer) {
        return ((TextView) row(list, peer).findViewById(R.id.contentTv)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all. Each pass runs the
        // main-looper tasks that background work has posted. On timeout it returns quietly and
        // leaves the failure to the assert that follows.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs UI updates posted just before it became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
