/*
 * Declares the session table operations. getSessions returns LiveData for observing the list,
 * while the other reads return results synchronously. Deletion is offered by entity, by list and
 * by sessionId.
 */
package com.valletro.aphrodite.common.data.db.dao;

import androidx.lifecycle.LiveData;

import com.valletro.aphrodite.common.data.model.message.Session;

import java.util.List;

public interface SessionDao {

    List<Session> getSessionsByVisibility(int visibility);

    List<Session> getSessionsByType(int type);

    LiveData<List<Session>> getSessions();

    List<Session> getSessionsSync();

    Session getSessionByTargetUId(long targetUid);

    Session getSessionAny();

    long insert(Session session);

    void insertAll(List<Session> sessions);

    int update(Session session);

    int updateSessions(List<Session> sessions);

    void delete(Session session);

    void deleteSessions(List<Session> session);

    Session getSessionById(long sessionId);

    int getUnreadCount();

    int getUnreadCountExcept(long sessionId);

    void deleteAll();

    List<Session> getSessionListExceptVoiceMatch();

    void delete(long sessionId);
}
