package com.xiaomi.gamecenter.sdk;

import androidx.lifecycle.LiveData;

import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.Session;

import java.util.List;

/**
 * The message list's sessions: stored, kept up to date with their messages, removed.
 */
public interface SessionRepository {
    Session findSessionByUid(long targetUid);

    void insertSession(Session session);

    void updateSession(Session session);

    void updateSessionFlag(long targetUid, boolean dirty);

    /** The session of the message's peer takes it as its last message, and is made when missing. */
    void updateSessionByMessage(Message message);

    void notifySessionsChanged();

    void refreshSession(long targetUid);

    void refreshSessionList();

    void deleteSession(Session session);

    void deleteSessionByUid(long targetUid);

    void removeSessionByUid(long targetUid);

    void deleteAll();

    void createSessionsForUsers(List<User> users);

    /** All stored sessions. */
    List<Session> getSessions();

    Session findSessionById(long sessionId);

    /** The session's draft changed: the list reads it again. */
    void updateSession(long sessionId);

    /** Takes a new value each time the sessions changed. */
    LiveData<Long> getSessionsChanged();
}
