/*
 * Keeps chat sessions in SessionDao and drafts in DraftDao, and signals changes through one
 * LiveData that observers treat as a refresh trigger. A session's last message and update time
 * come from an incoming message in updateSessionByMessage, or from the newest stored message that
 * MessageRepository returns. Deleting a session deletes its draft too. Deletions, refreshes and
 * bulk creation post a change; insertSession, updateSession(Session) and updateSessionFlag do not.
 */
package com.valletro.aphrodite.im.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valletro.aphrodite.common.data.db.dao.DraftDao;
import com.valletro.aphrodite.common.data.db.dao.SessionDao;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.Draft;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.xiaomi.gamecenter.sdk.MessageRepository;
import com.xiaomi.gamecenter.sdk.SessionRepository;
import com.xiaomi.gamecenter.sdk.SessionUtils;

import java.util.List;

/**
 * Sessions in the Session table, with their last message taken from the Message table.
 */
public class SessionRepositoryImpl implements SessionRepository {
    private final MessageRepository messageRepository;
    private final SessionDao sessionDao;
    private final DraftDao draftDao;
    /**
     * Holds the time of the last post; the value only marks that something changed.
     */
    private final MutableLiveData<Long> sessionsChanged = new MutableLiveData<>();

    public SessionRepositoryImpl(MessageRepository messageRepository, SessionDao sessionDao, DraftDao draftDao) {
        this.messageRepository = messageRepository;
        this.sessionDao = sessionDao;
        this.draftDao = draftDao;
    }

    /** Takes a new value each time the sessions changed. */
    @Override
    public LiveData<Long> getSessionsChanged() {
        return sessionsChanged;
    }

    @Override
    public Session findSessionByUid(long targetUid) {
        return sessionDao.getSessionByTargetUId(targetUid);
    }

    @Override
    public void insertSession(Session session) {
        // The id the dao returns is written back, so later updates and the draft lookup address
        // the new row.
        session.setSessionId(sessionDao.insert(session));
    }

    @Override
    public void updateSession(Session session) {
        sessionDao.update(session);
    }

    @Override
    public void updateSessionFlag(long targetUid, boolean dirty) {
        Session session = findSessionByUid(targetUid);
        if (session != null) {
            session.setDirty(dirty);
            sessionDao.update(session);
        }
    }

    @Override
    public synchronized void updateSessionByMessage(Message message) {
        long uid = UserManager.getInstance().getCurrentUserId();
        if (!message.isDisplayForMe()) {
            return;
        }
        // The peer is the other side: with current uid 7, a message from 7 to 9 gives 9, and one
        // from 9 to 7 also gives 9.
        long peer = message.getFrom() == uid ? message.getTo() : message.getFrom();
        Session session = findSessionByUid(peer);
        if (session == null) {
            session = SessionUtils.createSession(peer, 0, 0, true);
            // When no session can be built, the message is dropped here and no change is posted.
            if (session == null) {
                return;
            }
            insertSession(session);
        }
        session.setLastMessage(message);
        session.setUpdateTime(message.getSendDate());
        session.setVisibility(0);
        sessionDao.update(session);
        notifySessionsChanged();
    }

    @Override
    public void notifySessionsChanged() {
        // postValue works from any thread. Posts made before the main thread takes the value
        // arrive as one, with the latest time.
        sessionsChanged.postValue(System.currentTimeMillis());
    }

    @Override
    public void refreshSession(long targetUid) {
        Session session = findSessionByUid(targetUid);
        if (session == null) {
            return;
        }
        Message last = messageRepository.getLatestMessageByTargetUidNoLimit(targetUid);
        // With no stored message the old last message stays, yet a change is still posted.
        if (last != null) {
            session.setLastMessage(last);
            session.setUpdateTime(last.getSendDate());
            sessionDao.update(session);
        }
        notifySessionsChanged();
    }

    @Override
    public void refreshSessionList() {
        for (Session session : sessionDao.getSessionsSync()) {
            Message last = messageRepository.getLatestMessageByTargetUidNoLimit(session.getTargetUId());
            // Only a message sent after the session's update time replaces its last message.
            if (last != null && last.getSendDate().after(session.getUpdateTime())) {
                session.setLastMessage(last);
                session.setUpdateTime(last.getSendDate());
                sessionDao.update(session);
            }
        }
        notifySessionsChanged();
    }

    @Override
    public void deleteSession(Session session) {
        sessionDao.delete(session);
        // The draft is found by the id that the deleted session object still carries.
        Draft draft = draftDao.getDraftSync(session.getSessionId());
        if (draft != null) {
            draftDao.delete(draft);
        }
        notifySessionsChanged();
    }

    @Override
    public void deleteSessionByUid(long targetUid) {
        Session session = findSessionByUid(targetUid);
        if (session != null) {
            deleteSession(session);
        }
    }

    @Override
    public void removeSessionByUid(long targetUid) {
        deleteSessionByUid(targetUid);
    }

    @Override
    public void deleteAll() {
        sessionDao.deleteAll();
        draftDao.deleteAll();
        notifySessionsChanged();
    }

    @Override
    public void createSessionsForUsers(List<User> users) {
        long uid = UserManager.getInstance().getCurrentUserId();
        for (User user : users) {
            Session session = findSessionByUid(user.getId());
            if (session == null) {
                // New sessions take their type from the user's id; existing ones only get the user
                // info replaced.
                insertSession(SessionUtils.buildSession(uid, user, 0, 0,
                        SessionUtils.typeByUid(user.getId()), -1, true));
            } else {
                session.setTargetUser(user);
                sessionDao.update(session);
            }
        }
        // One change is posted for the whole list, not one per user.
        notifySessionsChanged();
    }

    @Override
    public List<Session> getSessions() {
        return sessionDao.getSessionsSync();
    }

    @Override
    public Session findSessionById(long sessionId) {
        return sessionDao.getSessionById(sessionId);
    }

    @Override
    public void updateSession(long sessionId) {
        // Writes nothing; it only posts a change.
        notifySessionsChanged();
    }
}
