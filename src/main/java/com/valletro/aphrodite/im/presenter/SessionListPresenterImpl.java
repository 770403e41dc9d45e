/*
 * Keeps one MediatorLiveData list that every change goes through publish() to update. A repository
 * change signal, a load, a new sort type and fresh online states each start a background re-read
 * of the stored sessions. That re-read attaches each session's latest message, sorts the list and
 * posts it. Online states are fetched with blocking requests, one user at a time, on background
 * threads. They are stored in userStatuses, which the comparator reads; the ConcurrentHashMap lets
 * those threads write while a sort reads. Single-session lookups and edits also run in the
 * background and answer through a fresh LiveData or a callback run on the main thread.
 */
package com.valletro.aphrodite.im.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.account.UserInfoOuterClass;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.im.MessageCentral;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.SessionListPresenter;
import com.xiaomi.gamecenter.sdk.SessionRepository;
import com.xiaomi.gamecenter.sdk.SessionUtils;
import com.xiaomi.gamecenter.sdk.UserInfoFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * The message list's sessions: the stored visible sessions with their last messages, ordered by
 * level (official, then order centre) and then by the chosen sort type, 1 by time (newest first)
 * or 2 by online state (online peers first, each group by time). Online states are asked from the
 * server for the listed user sessions and kept here.
 */
public class SessionListPresenterImpl implements SessionListPresenter {
    /**
     * Only this status counts as online; any other status, or none, counts as offline.
     */
    private static final int USER_STATUS_ONLINE = 1;

    private final SessionRepository sessionRepository;
    private final MediatorLiveData<List<Session>> sessionList = new MediatorLiveData<>();
    private final MutableLiveData<Integer> sortTypeLiveData =
            new MutableLiveData<>(PreferencesManager.getInstance().getMessageListSortType());
    /**
     * Keyed by target uid. Entries are only added or overwritten, never removed here, so a failed
     * request keeps the last known state.
     */
    private final Map<Long, Integer> userStatuses = new ConcurrentHashMap<>();

    public SessionListPresenterImpl(SessionRepository sessionRepository) {
        this.sessionRepository = sessionRepository;
        // Every emission of the repository's change signal, whatever its value, triggers a full
        // re-read and sort.
        sessionList.addSource(sessionRepository.getSessionsChanged(), changed -> publish());
    }

    @Override
    public LiveData<List<Session>> getSessionList() {
        return sessionList;
    }

    @Override
    public LiveData<Integer> getSortTypeLiveData() {
        return sortTypeLiveData;
    }

    /** Shows the stored sessions at once, then syncs them with the server. */
    @Override
    public void loadLatestSessionList() {
        publish();
        AppExecutors.executeInBackground(() -> MessageCentral.getInstance().fetchAllSessions());
    }

    /** Asks the online state of the sessions' peers and orders the list again. */
    @Override
    public void updateUserState(List<? extends Session> sessions) {
        // The uids are collected on the caller's thread, so the background task never reads the
        // caller's list.
        List<Long> uids = new ArrayList<>();
        for (Session session : sessions) {
            // Only sessions of type 0 have their peer's status requested; all others are skipped.
            if (session.getType() == 0) {
                uids.add(session.getTargetUId());
            }
        }
        AppExecutors.executeInBackground(() -> {
            // Sends one blocking request per uid, in order, inside a single background task. The
            // list is published once at the end, even if every request failed.
            for (long uid : uids) {
                Integer status = requestUserStatus(uid);
                if (status != null) {
                    userStatuses.put(uid, status);
                }
            }
            publish();
        });
    }

    @Override
    public void updateUserState(long userId, Observer<UserInfoOuterClass.State> callback) {
        AppExecutors.executeInBackground(() -> {
            Integer status = requestUserStatus(userId);
            if (status == null) {
                return;
            }
            userStatuses.put(userId, status);
            // The raw status is wrapped in a State message for the callback; a failed request
            // leads to no callback at all.
            UserInfoOuterClass.State state = UserInfoOuterClass.State.newBuilder().setOnlineState(status).build();
            if (callback != null) {
                AppExecutors.runOnMainThread(() -> callback.onChanged(state));
            }
        });
    }

    @Override
    public void updateSortType(int sortType) {
        PreferencesManager.getInstance().setMessageListSortType(sortType);
        // setValue must run on the main thread. The value is set before publish() because the
        // comparator choice reads the sort type back from this LiveData.
        sortTypeLiveData.setValue(sortType);
        publish();
    }

    @Override
    public LiveData<Session> getOrCreateSession(long targetUserId) {
        MutableLiveData<Session> result = new MutableLiveData<>();
        AppExecutors.executeInBackground(() -> {
            Session session = sessionRepository.findSessionByUid(targetUserId);
            if (session == null) {
                // If no session exists for the uid, a new one is created and stored; if creation
                // gives null, null is posted.
                session = SessionUtils.createSession(targetUserId, 0, 0, true);
                if (session != null) {
                    sessionRepository.insertSession(session);
                }
            }
            // postValue hands the session to observers on the main thread.
            result.postValue(session);
        });
        return result;
    }

    @Override
    public LiveData<Session> getSessionBySessionId(long sessionId) {
        MutableLiveData<Session> result = new MutableLiveData<>();
        AppExecutors.executeInBackground(() -> result.postValue(sessionRepository.findSessionById(sessionId)));
        return result;
    }

    @Override
    public void markSessionReportGuideShown(long targetUId) {
        AppExecutors.executeInBackground(() -> {
            Session session = sessionRepository.findSessionByUid(targetUId);
            if (session != null) {
                session.markReportGuideShown();
                sessionRepository.updateSession(session);
            }
        });
    }

    /** Leaves the conversation: removed here with its messages, and on the server. */
    @Override
    public void removeSession(Session session) {
        MessageCentral.getInstance().leaveSession(session);
    }

    @Override
    public void removeSessions(List<? extends Session> sessions, boolean isDeleteAll) {
        // isDeleteAll is only logged; every session leaves through the same call either way.
        Timber.d("SessionListPresenterImpl removeSessions count:%d all:%s", sessions.size(), isDeleteAll);
        for (Session session : sessions) {
            MessageCentral.getInstance().leaveSession(session);
        }
    }

    @Override
    public void updateUserInfo(long userId, Observer<Session> callback) {
        AppExecutors.executeInBackground(() -> {
            com.valletro.aphrodite.common.data.model.User user = UserInfoFetcher.fetchUser(userId);
            Session session = sessionRepository.findSessionByUid(userId);
            // Both the fetched user and the stored session are required; if either is missing,
            // nothing is saved and the callback is not run.
            if (user == null || session == null) {
                return;
            }
            session.setTargetUser(user);
            sessionRepository.updateSession(session);
            if (callback != null) {
                AppExecutors.runOnMainThread(() -> callback.onChanged(session));
            }
        });
    }

    /** Reads the visible sessions on a background thread and posts them in order. */
    private void publish() {
        AppExecutors.executeInBackground(() -> {
            List<Session> sessions = new ArrayList<>();
            for (Session session : sessionRepository.getSessions()) {
                // Only sessions with visibility 0 are listed.
                if (session.getVisibility() == 0) {
                    // The latest message is set on the session objects returned by the repository,
                    // with no limit on how it is looked up.
                    session.setLastMessage(MessageCentral.getInstance().getMessageRepository()
                            .getLatestMessageByTargetUidNoLimit(session.getTargetUId()));
                    sessions.add(session);
                }
            }
            Integer sortType = sortTypeLiveData.getValue();
            // A missing sort type falls back to 1, ordering by time.
            Collections.sort(sessions, comparator(sortType == null ? 1 : sortType));
            sessionList.postValue(sessions);
        });
    }

    private Comparator<Session> comparator(int sortType) {
        // Compares b before a, so higher levels come first. For example, levels 0, 2, 1 sort as 2,
        // 1, 0.
        Comparator<Session> byLevel = (a, b) -> Integer.compare(b.getLevel(), a.getLevel());
        // Newest first. A null update time counts as 0, so such sessions sort last within their
        // group.
        Comparator<Session> byTime = (a, b) -> Long.compare(time(b.getUpdateTime()), time(a.getUpdateTime()));
        if (sortType == 2) {
            // true sorts before false, so online peers come first; sessions with no known status
            // count as offline.
            Comparator<Session> byOnline = (a, b) -> Boolean.compare(isOnline(b), isOnline(a));
            return byLevel.thenComparing(byOnline).thenComparing(byTime);
        }
        return byLevel.thenComparing(byTime);
    }

    private boolean isOnline(Session session) {
        Integer status = userStatuses.get(session.getTargetUId());
        return status != null && status == USER_STATUS_ONLINE;
    }

    private static long time(Date date) {
        return date == null ? 0 : date.getTime();
    }

    private static Integer requestUserStatus(long uid) {
        // Sends a blocking request; a null packet means no answer, and the method returns null.
        PacketData data = RequestSender.getInstance().sendSync("aphrodite.user.getuserstatus",
                User.GetUserStatusReq.newBuilder().setUid(uid).build());
        if (data == null) {
            return null;
        }
        try {
            User.GetUserStatusRsp rsp = User.GetUserStatusRsp.parseFrom(data.getData());
            // A nonzero retCode returns null, so the caller keeps the previous state. A parse
            // failure is logged and also returns null.
            return rsp.getRetCode() == 0 ? rsp.getUserStatus() : null;
        } catch (Exception e) {
            Timber.d("SessionListPresenterImpl user status error:%s", e.toString());
            return null;
        }
    }
}
