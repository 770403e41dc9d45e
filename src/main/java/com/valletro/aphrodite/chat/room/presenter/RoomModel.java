package com.valletro.aphrodite.chat.room.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.aphrodite.model.pb.Activity;
import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.LogInfo;

/**
 * The room screen's requests to the server; each answer comes back as LiveData.
 */
public class RoomModel extends ViewModel {

    /** The apply queue of one type, with uid's place in it; null when the request fails. */
    public LiveData<Seat.ApplyListRsp> getApplyList(long uid, long roomId, Constant.SeatApplyQueueType type) {
        Seat.ApplyListReq req = Seat.ApplyListReq.newBuilder()
                .setRoomId(roomId)
                .setUid(uid)
                .setType(type)
                .build();
        return answer(NetObservable.requestAndParse(req, "aphrodite.seat.applylist", Seat.ApplyListRsp.parser()));
    }

    /** The room's seats; null when the request fails. */
    public LiveData<Seat.GetSeatListRsp> getSeatList(long uid, long roomId) {
        Seat.GetSeatListReq req = Seat.GetSeatListReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .build();
        return answer(NetObservable.requestAndParse(req, "aphrodite.seat.getseatlist", Seat.GetSeatListRsp.parser()));
    }

    private static <T> LiveData<T> answer(io.reactivex.Observable<T> request) {
        MutableLiveData<T> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(request, new SimpleObserver<T>() {
            @Override
            public void handleNext(T rsp) {
                liveData.setValue(rsp);
            }

            @Override
            public void handleError(Throwable e) {
                liveData.setValue(null);
            }
        });
        return liveData;
    }

    /**
     * The room as the server has it now (e.g. its hot value). Every answer is posted, whatever
     * its retCode; a failed request posts nothing.
     */
    public LiveData<Room.GetRoomRsp> getRoom(long roomId) {
        MutableLiveData<Room.GetRoomRsp> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(NetObservable.requestAndParse(Room.GetRoomReq.newBuilder()
                        .setUid(UserManager.getInstance().getCurrentUserId())
                        .setRoomId(roomId)
                        .build(),
                "aphrodite.room.getroom", Room.GetRoomRsp.parser()),
                new SimpleNetObserver<Room.GetRoomRsp>() {
                    @Override
                    public int extractCode(Room.GetRoomRsp response) {
                        return response.getRetCode();
                    }

                    @Override
                    public boolean isSuccess(int code) {
                        return true;
                    }

                    @Override
                    public void onSuccess(Room.GetRoomRsp response) {
                        liveData.setValue(response);
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        LogInfo.log("getroom failed " + code + " " + msg);
                    }

                    @Override
                    public void handleException(Throwable e) {
                        LogInfo.log("getroom failed " + e.getMessage());
                    }
                });
        return liveData;
    }

    /** The activities shown in the room; a failed request posts nothing. */
    public LiveData<Activity.GetStatusRsp> getActivityStatus(long roomId, long uid) {
        MutableLiveData<Activity.GetStatusRsp> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(NetObservable.requestAndParse(Activity.GetStatusReq.newBuilder()
                        .setUid(uid)
                        .setRoomId(roomId)
                        .build(),
                "aphrodite.activity.getstatus", Activity.GetStatusRsp.parser()),
                new SimpleNetObserver<Activity.GetStatusRsp>() {
                    @Override
                    public int extractCode(Activity.GetStatusRsp response) {
                        return 0;
                    }

                    @Override
                    public void onSuccess(Activity.GetStatusRsp response) {
                        liveData.setValue(response);
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        LogInfo.log("activity getstatus failed " + code + " " + msg);
                    }

                    @Override
                    public void handleException(Throwable e) {
                        LogInfo.log("activity getstatus failed " + e.getMessage());
                    }
                });
        return liveData;
    }
}
