/*
 * Checks the app database's access objects against real inserts and reads under Robolectric:
 * account and user round trips, session ordering and unread sums, message paging and sending
 * timeouts, and one draft per session. Each test takes the database from `DatabaseManager` after
 * `setUp` has initialised it with the test application. The `user`, `session` and `message`
 * builders give compact fixtures. `targets` and `ids` reduce query results to id lists, so one
 * `assertEquals` checks both the contents and the order.
 */
package com.valletro.aphrodite.common.data.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.valletro.aphrodite.common.data.db.AppDatabase;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.Draft;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.data.model.message.MessageType;
import com.valletro.aphrodite.common.data.model.message.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * Id of the signed-in user. Sessions are owned by it, and messages are built either from it
     * (sent) or to it (received), which is what the send and receive counts below rely on.
     */
    private static final long ME = 7L;

    private AppDatabase db;

    @Before
    public void setUp() {
        // `init` must run before `getAppDatabase`, so the database is bound to the Robolectric
        // application of the current test.
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        db = DatabaseManager.getInstance().getAppDatabase();
    }

    private static User user(long id, String nickname) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }

    /**
     * Builds a session owned by `ME` toward `targetUid`, whose stored target user is nicknamed "u"
     * plus the uid (so 21 gives "u21"). Level and update time are set after construction because
     * the ordering test sorts on them.
     */
    private static Session session(long targetUid, int level, int unread, long updateTime) {
        Session session = new Session(ME, targetUid, unread, user(targetUid, "u" + targetUid), null, false);
        session.setLevel(level);
        session.setUpdateTime(new Date(updateTime));
        return session;
    }

    /**
     * Builds a text message whose id fills both id arguments and whose content is "m" plus the id.
     * Read state and content length stay unset, which the null checks in the paging test depend
     * on.
     */
    private static Message message(long id, long from, long to, long sendDate, MessageState state) {
        Message message = new Message(id, id, from, to, new Date(sendDate), MessageType.TEXT, state,
                null, null, "m" + id, null, Message.STATUS_DISPLAY);
        return message;
    }

    @Test
    public void storesTheAccountAndTheUser() {
        Account account = new Account();
        account.setUserId(ME);
        account.setServiceToken("token");
        db.accountDao().insertAccount(account);
        account.setServiceToken("token2");
        // `updateAccount` reports the number of rows changed, so 1 means the stored row was found
        // and rewritten rather than a new one added.
        assertEquals(1, db.accountDao().updateAccount(account));
        assertEquals("token2", db.accountDao().getAccountSync().getServiceToken());
        // The service key was never set, so it reads back as null instead of as an empty value.
        assertNull(db.accountDao().getAccountSync().getServiceKey());

        User user = user(ME, "Me");
        user.setBirthday(new Date(631152000000L));
        user.setPhone("123");
        db.userDao().insertUser(user);
        User stored = db.userDao().getUserSync();
        assertEquals("Me", stored.getNickname());
        // The birthday round-trips as the exact millisecond value, so no precision is lost in
        // storage.
        assertEquals(631152000000L, stored.getBirthday().getTime());
        assertEquals("123", stored.getPhone());

        // A user without a birthday reads back without one.
        db.userDao().insertUser(user(ME, "Me"));
        // The second insert uses the same id `ME`, so it overwrites the stored user instead of
        // adding a second row that `getUserSync` might return.
        assertNull(db.userDao().getUserSync().getBirthday());

        db.accountDao().deleteAll();
        db.userDao().deleteAll();
        // After `deleteAll`, both sync getters return null on the empty tables rather than
        // throwing.
        assertNull(db.accountDao().getAccountSync());
        assertNull(db.userDao().getUserSync());
    }

    @Test
    public void listsSessionsByLevelThenUpdateTimeAndCountsUnread() {
        // `insert` returns the new row's id. It is kept for `getUnreadCountExcept` and `delete`
        // below, and level 10000 puts this session ahead of all level-0 sessions.
        long official = db.sessionDao().insert(session(100L, 10000, 1, 0));
        db.sessionDao().insert(session(20L, 0, 2, 2000));
        db.sessionDao().insert(session(21L, 0, 4, 3000));
        Session voiceMatch = session(22L, 0, 8, 1000);
        voiceMatch.setSourceType(Session.SOURCE_TYPE_VOICE_MATCH);
        db.sessionDao().insert(voiceMatch);

        List<Session> sessions = db.sessionDao().getSessionsSync();
        // Level sorts first (100 at level 10000), then update time newest first: 21 at 3000, 20 at
        // 2000, 22 at 1000. The voice-match session still appears in the full list.
        assertEquals(Arrays.asList(100L, 21L, 20L, 22L), targets(sessions));
        assertEquals("u21", sessions.get(1).getTargetUser().getNickname());
        assertEquals(Arrays.asList(100L, 21L, 20L), targets(db.sessionDao().getSessionListExceptVoiceMatch()));
        // Unread counts sum to 1 + 2 + 4 + 8 = 15. Leaving out the official session's 1 gives 14.
        assertEquals(15, db.sessionDao().getUnreadCount());
        assertEquals(14, db.sessionDao().getUnreadCountExcept(official));

        // A second session with the same target replaces the first.
        db.sessionDao().insert(session(20L, 0, 0, 4000));
        // The replacement keeps the count at 4, and its unread count of 0 replaces the earlier 2.
        assertEquals(4, db.sessionDao().getSessionsSync().size());
        assertEquals(0, db.sessionDao().getSessionByTargetUId(20L).getUnreadMessageCount());

        Session stored = db.sessionDao().getSessionByTargetUId(21L);
        stored.markReportGuideShown();
        // `update` reports one changed row. Reading the session back by its id shows that the
        // report-guide flag was persisted, not just changed in memory.
        assertEquals(1, db.sessionDao().update(stored));
        assertFalse(db.sessionDao().getSessionById(stored.getSessionId()).isNeedShowReportGuide());

        db.sessionDao().delete(official);
        assertNull(db.sessionDao().getSessionByTargetUId(100L));
        db.sessionDao().deleteAll();
        // On an empty table the unread sum is 0, not null, and `getSessionAny` returns null.
        assertEquals(0, db.sessionDao().getUnreadCount());
        assertNull(db.sessionDao().getSessionAny());
    }

    @Test
    public void pagesAMessageListAndTimesOutSendingMessages() {
        // Messages 1 to 4 are with user 20, alternating received and sent, with 2 and 4 still
        // SENDING. Message 5 is with user 30, so it must stay out of every query for 20.
        db.messageDao().insertAll(Arrays.asList(
                message(1L, 20L, ME, 1000, MessageState.SEND),
                message(2L, ME, 20L, 2000, MessageState.SENDING),
                message(3L, 20L, ME, 3000, MessageState.SEND),
                message(4L, ME, 20L, 4000, MessageState.SENDING),
                message(5L, 30L, ME, 5000, MessageState.SEND)));

        // User 20's messages newest first are 4, 3, 2, 1. The expected page is 3 then 2: the two
        // that follow the newest.
        assertEquals(Arrays.asList(3L, 2L), ids(db.messageDao().getMessagesPaged(20L, 2, 1)));
        assertEquals(4L, db.messageDao().getLatestMessageByTargetUid(20L).getId());
        // The two "latest" queries differ. The first returns 4, the newest message with user 20 in
        // either direction. The second returns 3, so it does not pick the sending message 4.
        assertEquals(3L, db.messageDao().getLatestMessage(20L).getId());
        // Sent means from `ME` to 20 (2 and 4). Received means from 20 to `ME` (1 and 3).
        assertEquals(2, db.messageDao().getSendMessageCount(20L));
        assertEquals(2, db.messageDao().getReceiveMessageCount(20L));

        Message first = db.messageDao().getMessageById(1L);
        assertEquals(MessageType.TEXT, first.getType());
        assertNull(first.getRead());
        assertNull(first.getContentLength());
        assertEquals(1000L, first.getSendDate().getTime());

        // With 3 as the second argument, sending message 2 becomes FAILED while sending message 4
        // stays SENDING, as the next two lines check.
        db.messageDao().updateSendingTimeout(20L, 3L);
        assertEquals(MessageState.FAILED, db.messageDao().getMessageById(2L).getState());
        assertEquals(Arrays.asList(4L), ids(db.messageDao().getSendingStateMessages(20L)));

        // Removes every message with user 20 in either direction, but message 5 with user 30
        // survives.
        db.messageDao().deleteTargetsAll(Arrays.asList(20L));
        assertNull(db.messageDao().getMessageById(1L));
        assertEquals(5L, db.messageDao().getMessageById(5L).getId());
    }

    @Test
    public void keepsOneDraftPerSession() {
        db.draftDao().insert(new Draft(1L, "a"));
        // A second draft for session 1 replaces the first, so the text becomes "b". A null text is
        // stored and read back as null.
        db.draftDao().insert(new Draft(1L, "b"));
        db.draftDao().insert(new Draft(2L, null));
        assertEquals(2, db.draftDao().getDraftsSync().size());
        assertEquals("b", db.draftDao().getDraftSync(1L).getText());
        assertNull(db.draftDao().getDraftSync(2L).getText());
    }

    /**
     * Copies the target uids in list order so that order comparisons work on plain longs.
     */
    private static List<Long> targets(List<Session> sessions) {
        Long[] ids = new Long[sessions.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sessions.get(i).getTargetUId();
        }
        return Arrays.asList(ids);
    }

    /**
     * Copies the message ids in list order, for the same reason as `targets`.
     */
    private static List<Long> ids(List<Message> messages) {
        Long[] ids = new Long[messages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = messages.get(i).getId();
        }
        return Arrays.asList(ids);
    }
}
