/*
 * A view model that makes three requests through NetObservable.requestAndParse and
 * RxUtil.subscribeWith, with each observer tied to the inherited disposables. getUserCardInfo and
 * followUser return a LiveData that later receives one DataResult; recordVisit only logs its
 * reply. Each observer's isSuccess accepts every code, so any parsed reply reaches onSuccess,
 * where only a retCode of 0 counts as success.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.RelationC2S;
import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;

public class UserCardModel extends BaseViewModel {
    private final String tag = UserCardModel.class.getName();

    public final LiveData<DataResult<Room.RoomUserCardInfoRsp>> getUserCardInfo(long roomId, long uid, long targetId, boolean needDisplaySkillApply) {
        // A raw MutableLiveData returned under the typed signature; it stays empty until the
        // request settles.
        MutableLiveData liveData = new MutableLiveData();

        // Follow info is requested on every call.
        RxUtil.subscribeWith(NetObservable.requestAndParse(Room.RoomUserCardInfoReq.newBuilder()
        .setRoomId(roomId)
        .setUid(uid)
        .setTargetId(targetId)
        .setNeedDisplaySkillApply(needDisplaySkillApply)
        .setNeedFollowInfo(true)
        .build(),
        "aphrodite.room.getroomusercardinfo", Room.RoomUserCardInfoRsp.parser()),
        new SimpleNetObserver<Room.RoomUserCardInfoRsp>(disposables) {
            @Override
            public int extractCode(Room.RoomUserCardInfoRsp response) {
                return response.getRetCode();
            }

            @Override
            public boolean isSuccess(int code) {
                // Returning true for every code moves the success test into onSuccess, which
                // checks retCode itself.
                return true;
            }

            @Override
            public void onSuccess(Room.RoomUserCardInfoRsp response) {
                // Any non-zero retCode yields the generic request_failure message, and the code is
                // logged; e.g. retCode 3 gives an error result and a log line.
                if (response != null && response.getRetCode() == 0) {
                    liveData.postValue(DataResult.success(response));

                } else {
                    liveData.postValue(DataResult.error(ConfigUtil.application.getString(R.string.request_failure)));

                    LogInfo.log(tag, "用户卡片调用失败 ： " + response.getRetCode());
                }
            }

            @Override
            public void handleFailure(int code, String message) {
                // handleFailure and handleException use setValue, which LiveData allows only on
                // the main thread, whereas onSuccess uses postValue.
                liveData.setValue(DataResult.errorWithCode(code, message));
            }

            @Override
            public void handleException(Throwable e) {
                liveData.setValue(DataResult.error(e.getMessage()));
            }
        });

        return liveData;
    }

    public final void recordVisit(long uid, long targetId) {
        // Fire and forget: nothing is returned, the reply code is only logged, and failures and
        // exceptions are ignored.
        RxUtil.subscribeWith(NetObservable.requestAndParse(
                RelationC2S.AddVisitReq.newBuilder().setUid(uid).setTargetUid(targetId).build(), "aphrodite.relation.addvisit", RelationC2S.AddVisitRsp.parser()
        ), new SimpleNetObserver<RelationC2S.AddVisitRsp>(disposables) {
            @Override
            public int extractCode(RelationC2S.AddVisitRsp response) {
                return response.getRetCode();
            }

            @Override
            public boolean isSuccess(int code) {
                return true;
            }

            @Override
            public void onSuccess(RelationC2S.AddVisitRsp response) {
                LogInfo.log(tag, "用户访客返回 ： " + response.getRetCode());
            }

            @Override
            public void handleFailure(int code, String message) {

            }

            @Override
            public void handleException(Throwable e) {

            }
        });
    }

    public final LiveData<DataResult<RelationC2S.FollowRsp>> followUser(long uid, long targetId) {
        MutableLiveData liveData = new MutableLiveData();

        // The follow source type is fixed at 3 on every call.
        RxUtil.subscribeWith(NetObservable.requestAndParse(
                RelationC2S.FollowReq.newBuilder()
                .setUid(uid)
                .setTargetUid(targetId)
                .setFollowSourceType(3)
                .build(),
                "aphrodite.relation.follow", RelationC2S.FollowRsp.parser()),
                new SimpleNetObserver<RelationC2S.FollowRsp>(disposables) {
            @Override
            public int extractCode(RelationC2S.FollowRsp response) {
                return response.getRetCode();
            }

            @Override
            public boolean isSuccess(int code) {
                return true;
            }

            @Override
            public void onSuccess(RelationC2S.FollowRsp response) {
                if (response != null && response.getRetCode() == 0) {
                    liveData.postValue(DataResult.success(response));
                } else {
                    // The error text is chosen by code: 5605 gives attention_failure and is not
                    // logged; any other non-zero code, e.g. 1, gives account_blocked_by_user_tips
                    // and is logged.
                    if (response.getRetCode() ==  5605) {
                        liveData.postValue(DataResult.error(ConfigUtil.application.getString(R.string.attention_failure)));
                    } else {
                        liveData.postValue(DataResult.error(ConfigUtil.application.getString(R.string.account_blocked_by_user_tips)));

                        LogInfo.log(tag, "用户卡片关注调用失败 ： " + response.getRetCode());
                    }
                }
            }

            @Override
            public void handleFailure(int code, String message) {
                liveData.setValue(DataResult.errorWithCode(code, message));
            }

            @Override
            public void handleException(Throwable e) {
                liveData.setValue(DataResult.error(e.getMessage()));
            }
        });

        return liveData;
    }
}
