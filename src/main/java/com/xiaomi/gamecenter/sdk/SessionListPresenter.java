package com.xiaomi.gamecenter.sdk;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.aphrodite.model.pb.account.UserInfoOuterClass;
import com.valletro.aphrodite.common.data.model.message.Session;

import java.util.List;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010 \n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00040\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&J\u0018\u0010\u0007\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00040\u00032\u0006\u0010\b\u001a\u00020\u0006H&J\u0014\u0010\t\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00040\n0\u0003H&J\u000e\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\f0\u0003H&J\b\u0010\r\u001a\u00020\u000eH&J\b\u0010\u000f\u001a\u00020\u000eH&J\u0010\u0010\u0010\u001a\u00020\u000e2\u0006\u0010\u0011\u001a\u00020\u0006H&J\u0010\u0010\u0012\u001a\u00020\u000e2\u0006\u0010\u0013\u001a\u00020\u0004H&J\u001e\u0010\u0014\u001a\u00020\u000e2\f\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00040\n2\u0006\u0010\u0016\u001a\u00020\u0017H&J\u0010\u0010\u0018\u001a\u00020\u000e2\u0006\u0010\u0019\u001a\u00020\fH&J\u0010\u0010\u001a\u001a\u00020\u000e2\u0006\u0010\u001b\u001a\u00020\u0006H&J \u0010\u001a\u001a\u00020\u000e2\u0006\u0010\u001b\u001a\u00020\u00062\u000e\u0010\u001c\u001a\n\u0012\u0004\u0012\u00020\u0004\u0018\u00010\u001dH&J \u0010\u001e\u001a\u00020\u000e2\u0006\u0010\u001b\u001a\u00020\u00062\u000e\u0010\u001c\u001a\n\u0012\u0004\u0012\u00020\u001f\u0018\u00010\u001dH&J\u0016\u0010\u001e\u001a\u00020\u000e2\f\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00040\nH&\u00a8\u0006 ", d2 = {"Lcom/valletro/aphrodite/im/presenter/SessionListPresenter;", "", "getOrCreateSession", "Landroidx/lifecycle/LiveData;", "Lcom/valletro/aphrodite/common/data/model/message/Session;", "targetUserId", "", "getSessionBySessionId", "sessionId", "getSessionList", "", "getSortTypeLiveData", "", "loadLatestSessionList", "", "loadSessionList", "markSessionReportGuideShown", "targetUId", "removeSession", "session", "removeSessions", "sessions", "isDeleteAll", "", "updateSortType", "sortType", "updateUserInfo", "userId", "callback", "Landroidx/lifecycle/Observer;", "updateUserState", "Lcom/aphrodite/model/pb/account/UserInfoOuterClass$State;", "im_release"}) public interface SessionListPresenter {
    LiveData<Session> getOrCreateSession(long targetUserId);

    LiveData<Session> getSessionBySessionId(long sessionId);

    LiveData<List<Session>> getSessionList();

    LiveData<Integer> getSortTypeLiveData();

    void loadLatestSessionList();

    void updateUserState(List<? extends Session> sessions);

    void markSessionReportGuideShown(long targetUId);

    void removeSession(Session session);

    void removeSessions(List<? extends Session> sessions, boolean isDeleteAll);

    void updateSortType(int sortType);

    void updateUserInfo(long userId, Observer<Session> callback);

    void updateUserState(long userId, Observer<UserInfoOuterClass.State> callback);
}
