/*
 * Sends relation requests for the signed-in user and exposes each answer as a DataResult in
 * LiveData. Every call goes through request, which builds the network observable, parses the reply
 * with the given parser, maps it with a per-call function and sets the target. Transport errors
 * become DataResult.error with the exception's message. Block status, block and unblock answers go
 * to three long-lived fields, while follow, checkFollowing and getPhotoSendButtonStatus return a
 * new LiveData on each call.
 */
package com.valletro.aphrodite.account.user.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.RelationC2S;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;

/** The signed-in user's relation to another user: follow, block and unblock, and whether pictures may be sent. */
public class UserRelationViewModel extends BaseViewModel {
    private final MutableLiveData<DataResult<Boolean>> relationData = new MutableLiveData<>();
    private final MutableLiveData<DataResult<Object>> followResultData = new MutableLiveData<>();
    private final MutableLiveData<DataResult<Object>> unfollowResultData = new MutableLiveData<>();

    /** Whether the signed-in user has blocked targetUid. */
    public LiveData<DataResult<Boolean>> getRelationData() {
        return relationData;
    }

    /** The answers to blockUser. */
    public LiveData<DataResult<Object>> getFollowResultData() {
        return followResultData;
    }

    /** The answers to unblockUser. */
    public LiveData<DataResult<Object>> getUnfollowResultData() {
        return unfollowResultData;
    }

    public void refreshRelation(long targetUid) {
        // Fetches the signed-in user's black list and scans it. targetUid present gives true,
        // absent gives false, and a non-zero retCode gives a failure. For example, a list of uids
        // 3 and 9 with targetUid 9 yields true.
        request(RelationC2S.GetBlackListReq.newBuilder().setUid(uid()).build(), "aphrodite.relation.getblacklist",
                RelationC2S.GetBlackListRsp.parser(), relationData, rsp -> {
                    if (rsp.getRetCode() != 0) {
                        return failure(rsp.getRetCode());
                    }
                    for (RelationC2S.RelationUserInfo user : rsp.getUserInfoList()) {
                        if (user.getUid() == targetUid) {
                            return DataResult.success(true);
                        }
                    }
                    return DataResult.success(false);
                });
    }

    public LiveData<DataResult<RelationC2S.FollowRsp>> follow(long targetUid, int sourceType) {
        // A fresh LiveData per call, so each caller observes only its own answer.
        MutableLiveData<DataResult<RelationC2S.FollowRsp>> result = new MutableLiveData<>();
        request(RelationC2S.FollowReq.newBuilder().setUid(uid()).setTargetUid(targetUid).setFollowSourceType(sourceType).build(),
                "aphrodite.relation.follow", RelationC2S.FollowRsp.parser(), result, rsp -> rsp.getRetCode() == 0
                        ? DataResult.success(rsp) : failure(rsp.getRetCode()));
        return result;
    }

    public void blockUser(long targetUid) {
        request(RelationC2S.AddBlackListReq.newBuilder().setUid(uid()).setTargetUid(targetUid).build(),
                "aphrodite.relation.addblacklist", RelationC2S.AddBlackListRsp.parser(), followResultData,
                rsp -> rsp.getRetCode() == 0 ? DataResult.success(rsp) : failure(rsp.getRetCode()));
    }

    public void unblockUser(long targetUid) {
        request(RelationC2S.RemoveBlackListReq.newBuilder().setUid(uid()).setTargetUid(targetUid).build(),
                "aphrodite.relation.removeblacklist", RelationC2S.RemoveBlackListRsp.parser(), unfollowResultData,
                rsp -> rsp.getRetCode() == 0 ? DataResult.success(rsp) : failure(rsp.getRetCode()));
    }

    public LiveData<DataResult<RelationC2S.IsFollowingRsp>> checkFollowing(long targetUid) {
        MutableLiveData<DataResult<RelationC2S.IsFollowingRsp>> result = new MutableLiveData<>();
        request(RelationC2S.IsFollowingReq.newBuilder().setUid(uid()).setTargetUid(targetUid).build(),
                "aphrodite.relation.isfollowing", RelationC2S.IsFollowingRsp.parser(), result, DataResult::success);
        return result;
    }

    public LiveData<DataResult<RelationC2S.photoSendButtonStatusRsp>> getPhotoSendButtonStatus(long targetUid) {
        MutableLiveData<DataResult<RelationC2S.photoSendButtonStatusRsp>> result = new MutableLiveData<>();
        // Like checkFollowing, this wraps the raw reply as success whatever its retCode.
        request(RelationC2S.photoSendButtonStatusReq.newBuilder().setUid(uid()).setTargetUid(targetUid).build(),
                "aphrodite.relation.photosendbuttonstatus", RelationC2S.photoSendButtonStatusRsp.parser(), result,
                DataResult::success);
        return result;
    }

    private static <T> DataResult<T> failure(int code) {
        // The message carries the code: code 5 gives a message ending in (5).
        return DataResult.errorWithCode(code, "操作失败(" + code + ")");
    }

    private static long uid() {
        // Read at each request, so calls follow whichever user is signed in at that moment.
        return UserManager.getInstance().getCurrentUserId();
    }

    private <R, T> void request(GeneratedMessage request, String command, Parser<R> parser,
                                MutableLiveData<DataResult<T>> target, java.util.function.Function<R, DataResult<T>> answer) {
        // The observer receives the view model's disposables, which ties the subscription to them.
        RxUtil.subscribeWith(NetObservable.requestAndParse(request, command, parser), new SimpleObserver<R>(getDisposables()) {
            @Override
            public void handleNext(R rsp) {
                // setValue, not postValue, is used here. LiveData accepts it only on the main
                // thread, so the observer must be called there.
                target.setValue(answer.apply(rsp));
            }

            @Override
            public void handleError(Throwable e) {
                // Errors here carry no code; only retCode failures built by answer use
                // errorWithCode.
                target.setValue(DataResult.error(e.getMessage()));
            }
        });
    }
}
