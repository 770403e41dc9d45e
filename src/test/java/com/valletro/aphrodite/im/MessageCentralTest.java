/*
 * Checks MessageCentral's private-message flow against the in-process Server and the app's Room
 * database: incoming pushes stored with their session's unread count, outgoing texts ending sent
 * or failed, an order push updating a stored order-centre message, and deleteAll. setUp opens the
 * database once and empties it per test, resets the server, creates the MessageCentral instance,
 * then performs the session login and waits until the current user's nickname has come from the
 * server. Tests act through the server or MessageCentral and poll the database with waitFor, which
 * re-checks a condition every 20 ms for up to five seconds.
 */
package com.valletro.aphrodite.im;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aphrodite.model.pb.DispatchOrder;
import com.aphrodite.model.pb.PushMsg;
import com.mi.milink.sdk.client.MiLinkClient;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.valletro.aphrodite.common.data.db.AppDatabase;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.data.model.message.MessageType;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.MessageConverter;
import com.xiaomi.gamecenter.sdk.agi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

// Without the app's own start, whose set-up this test makes itself.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class MessageCentralTest {
    private static final long ME = 42L;
    private static final long PEER = 77L;

    private AppDatabase db;

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // MessageCentral keeps the DAOs of the database it started with, as the app does: the
        // database is opened once and emptied between tests.
        DatabaseManager manager = DatabaseManager.getInstance();
        // The null check covers the first test; the isOpen check covers a database that was closed
        // since.
        if (manager.getAppDatabase() == null || !manager.getAppDatabase().isOpen()) {
            manager.init(RuntimeEnvironment.getApplication());
        }
        db = manager.getAppDatabase();
        // clearAllTables keeps the same database object but removes the previous test's rows.
        db.clearAllTables();
        Server.reset();
        // The server's profile for ME has the nickname "Me" while the local user set below has
        // none, so the wait at the end of setUp ends only once the profile has been loaded.
        Server.get().users().put(com.aphrodite.model.pb.User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        MiLinkClient.init(null);
        User me = new User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        // The singleton is created before the login below.
        MessageCentral.getInstance();
        // The app's session login: the session, then the IM channel and the user's own profile.
        agi.a().a(RuntimeEnvironment.getApplication(), String.valueOf(ME), null, Server.get().accounts().signIn(ME), null);
        waitFor(() -> "Me".equals(UserManager.getInstance().getCurrentUser().getNickname()));
    }

    @Test
    public void aPushedPrivateMessageIsStoredAndRaisesItsSessionsUnreadCount() {
        // The assertions right after sendText, with no wait, expect the pushed message to be
        // stored by the time the call returns.
        Server.get().messages().sendText(PEER, ME, "hello");

        Session session = db.sessionDao().getSessionByTargetUId(PEER);
        assertNotNull(session);
        assertEquals(1, session.getUnreadMessageCount());

        Server.get().messages().sendText(PEER, ME, "are you there?");

        Message latest = db.messageDao().getMaxSeqMessage(PEER);
        assertEquals("are you there?", latest.getText());
        assertEquals(MessageType.TEXT, latest.getType());
        assertEquals(ME, latest.getTo());
        // The second message from PEER gets sequence 2, and both count as received and unread.
        assertEquals(2, latest.getSeq());
        assertEquals(2, db.messageDao().getReceiveMessageCount(PEER));
        assertEquals(2, db.sessionDao().getSessionByTargetUId(PEER).getUnreadMessageCount());
    }

    @Test
    public void aSentTextReachesTheServerAndBecomesSent() {
        Message message = MessageConverter.buildNewTextMessage("hi there", ME, PEER);

        MessageCentral.getInstance().dispatchSendingMessage(message);

        waitFor(() -> db.messageDao().getMessageById(message.getId()).getState() == MessageState.SEND);
        List<MiMsgProto.Message> onServer = Server.get().messages().conversation(ME, PEER);
        assertEquals(1, onServer.size());
        assertEquals("hi there", onServer.get(0).getBody().getText());
        // The recipient travels as the peer's id in string form.
        assertEquals(String.valueOf(PEER), onServer.get(0).getToGuid());
        Message stored = db.messageDao().getMessageById(message.getId());
        // The local copy takes the sequence number the server assigned.
        assertEquals(onServer.get(0).getMsgSeq(), stored.getSeq());
        assertEquals("hi there", stored.getText());
        assertNotNull(db.sessionDao().getSessionByTargetUId(PEER));
    }

    @Test
    public void aTextSentWithoutAConnectionFails() {
        // With the client closed the send cannot reach the server: the message ends FAILED and the
        // server's conversation stays empty.
        MiLinkClient.close();
        Message message = MessageConverter.buildNewTextMessage("anyone?", ME, PEER);

        MessageCentral.getInstance().dispatchSendingMessage(message);

        waitFor(() -> db.messageDao().getMessageById(message.getId()).getState() == MessageState.FAILED);
        assertTrue(Server.get().messages().conversation(ME, PEER).isEmpty());
    }

    @Test
    public void aMessageToAUserWhoBlockedMeFailsWithANotice() {
        // PEER blocks ME; the message then ends FAILED and a NOTIFICATION message becomes the
        // latest one in the PEER conversation.
        Server.get().messages().block(PEER, ME);
        Message message = MessageConverter.buildNewTextMessage("hello?", ME, PEER);

        MessageCentral.getInstance().dispatchSendingMessage(message);

        waitFor(() -> db.messageDao().getMessageById(message.getId()).getState() == MessageState.FAILED);
        waitFor(() -> db.messageDao().getLatestMessageByTargetUid(PEER).getType() == MessageType.NOTIFICATION);
        assertTrue(Server.get().messages().conversation(ME, PEER).isEmpty());
    }

    @Test
    public void theOrderEndPushMarksItsOrderCentreMessageTaken() {
        // A stored order-centre message whose extra data holds order 9 with status 1; the push
        // below names the same order id.
        Message order = new Message(MessageConverter.newId(), 1, AppContextProvider.getOrderCenterId(), ME,
                new java.util.Date(), MessageType.ORDER_CENTER, MessageState.SEND, null, false, "", null, 0);
        order.setExtraData(PushMsg.DispatchOrderMessage.newBuilder()
                .setItem(DispatchOrder.DispatchOrderItem.newBuilder().setId(9).setStatus(1)).build().toByteArray());
        db.messageDao().insert(order);

        Server.get().push(PushMsg.PushCmd.DISPATCH_ORDER_CREATE_MESSAGE.name(),
                PushMsg.DispatchOrderPush.newBuilder().setOrderId(9).build().toByteArray());

        // The push for order 9 is expected to move the stored item's status from 1 to 2.
        waitFor(() -> ((PushMsg.DispatchOrderMessage) db.messageDao().getMessageById(order.getId()).getExtra())
                .getItem().getStatus() == 2);
    }

    @Test
    public void deleteAllLeavesNoMessagesOrSessions() {
        Server.get().messages().sendText(PEER, ME, "hello");
        Server.get().messages().sendText(PEER + 1, ME, "hi");
        // Two senders give two sessions, one per peer.
        assertEquals(2, db.sessionDao().getSessionsSync().size());

        MessageCentral.getInstance().deleteAll();

        waitFor(() -> db.sessionDao().getSessionsSync().isEmpty()
                && db.messageDao().getLatestMessageByTargetUid(PEER) == null
                && db.messageDao().getLatestMessageByTargetUid(PEER + 1) == null);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Unlike the await loops in the other tests, this never idles the main looper; it fails
        // with an AssertionError once five seconds of wall-clock time have passed.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
