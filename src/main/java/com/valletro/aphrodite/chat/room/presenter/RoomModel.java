/*
 * Sends the room screen's requests to the server and returns each answer in a new LiveData, which
 * is filled when the answer arrives. Every request goes through NetObservable.requestAndParse and
 * RxUtil.subscribeWith, and each observer decides what a failure leaves behind. answer() posts the
 * response or null. getRoom and getActivityStatus post only answers and just log failures. The
 * income calls reduce the outcome to a Boolean. getUserPictureList reports a failure on errorData,
 * the model's only field, which RoomModel$1 also posts to. heartbeat and the income calls are
 * static and need no model instance.
 */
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
import com.valletro.aphrodite.chat.room.request.RoomRequest;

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
        // A failed request posts null through answer(). An answer with a nonzero retCode still
        // arrives as a response, and the caller has to check it.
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

    /**
     * Shared by the calls whose failure should read as null. Observers of its LiveData have to
     * check for null before using the value.
     */
    private static <T> LiveData<T> answer(io.reactivex.Observable<T> request) {
        MutableLiveData<T> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(request, new SimpleObserver<T>() {
            @Override
            public void handleNext(T rsp) {
                liveData.setValue(rsp);
            }

            @Override
            public void handleError(Throwable e) {
                // Posting null is how the caller learns the request failed; no error detail is
                // kept.
                liveData.setValue(null);
            }
        });
        // Returned at once, with no value until the request ends.
        return liveData;
    }

    /**
     * The room as the server has it now (e.g. its hot value). Every answer is posted, whatever
     * its retCode; a failed request posts nothing.
     */
    public LiveData<Room.GetRoomRsp> getRoom(long roomId) {
        MutableLiveData<Room.GetRoomRsp> liveData = new MutableLiveData<>();
        // The user id comes from UserManager here, while the other calls take uid as an argument.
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
                        // Every code counts as success, so onSuccess receives any parsed answer,
                        // even one with a nonzero retCode. Callers have to read retCode
                        // themselves.
                        return true;
                    }

                    @Override
                    public void onSuccess(Room.GetRoomRsp response) {
                        liveData.setValue(response);
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // Failures are only logged. The LiveData keeps no value, so its observers
                        // are never called.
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
                        // A fixed 0 keeps the answer's own retCode out of the success check, so
                        // any parsed answer is judged as code 0.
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

    /** Errors of the room's requests, for the screen to tell the user. */
    public final MutableLiveData<RoomRequest.ErrorBean> errorData = new MutableLiveData<>();

    /** Tells the server the user is still in the room; the answer is only logged. */
    public static void heartbeat(long uid, long roomId) {
        // Nothing is returned to the caller; the outcome only reaches the log.
        RxUtil.subscribeWith(NetObservable.requestAndParse(Room.HeartbeatReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                "aphrodite.room.heartbeat", Room.HeartbeatRsp.parser()), new SimpleObserver<Room.HeartbeatRsp>() {
            @Override
            public void handleNext(Room.HeartbeatRsp rsp) {
                LogInfo.log("heartbeat " + roomId + " " + rsp.getRetCode());
            }

            @Override
            public void handleError(Throwable e) {
                LogInfo.log("heartbeat failed " + e.getMessage());
            }
        });
    }

    /** Opens the room's income; true when the server did. */
    public static LiveData<Boolean> openIncome(long uid, long roomId) {
        // Both income calls share income(); they differ only in the open flag.
        return income(uid, roomId, true);
    }

    /** Closes the room's income; true when the server did. */
    public static LiveData<Boolean> closeIncome(long uid, long roomId) {
        return income(uid, roomId, false);
    }

    private static LiveData<Boolean> income(long uid, long roomId, boolean open) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        // The open flag sets both the request field and the command. For example, open=false sends
        // aphrodite.room.closeincome with open set to false.
        RxUtil.subscribeWith(NetObservable.requestAndParse(Room.IncomeReq.newBuilder().setUid(uid).setRoomId(roomId).setOpen(open).build(),
                open ? "aphrodite.room.openincome" : "aphrodite.room.closeincome", Room.IncomeRsp.parser()),
                new SimpleObserver<Room.IncomeRsp>() {
                    @Override
                    public void handleNext(Room.IncomeRsp rsp) {
                        // Only retCode 0 gives true. For example, retCode 3 posts false, just as a
                        // network error does.
                        liveData.setValue(rsp.getRetCode() == 0);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // A failed request also posts false, so a false value does not tell the
                        // caller why it failed.
                        liveData.setValue(false);
                    }
                });
        return liveData;
    }

    /** Makes target a host of the room (isHost) or takes it away; null when the request fails. */
    public LiveData<Room.UpdateHostRsp> updateHost(long uid, long roomId, long target, boolean isHost) {
        // Same failure rule as the seat calls: null only when the request itself fails.
        return answer(NetObservable.requestAndParse(Room.UpdateHostReq.newBuilder().setUid(uid).setRoomId(roomId)
                .setTargetUid(target).setIsHost(isHost).build(), "aphrodite.room.updatehost", Room.UpdateHostRsp.parser()));
    }

    /** The room's hosts; null when the request fails. */
    public LiveData<Room.GetHostListRsp> getHostList(long uid, long roomId) {
        return answer(NetObservable.requestAndParse(Room.GetHostListReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                "aphrodite.room.gethostlist", Room.GetHostListRsp.parser()));
    }

    /** The pictures the user may send in the room; a failed request posts nothing. */
    public LiveData<com.aphrodite.model.pb.System.GetUserPictureListRsp> getUserPictureList(long uid) {
        MutableLiveData<com.aphrodite.model.pb.System.GetUserPictureListRsp> liveData = new MutableLiveData<>();
        // The request carries only uid; no room id is sent.
        RxUtil.subscribeWith(NetObservable.requestAndParse(com.aphrodite.model.pb.System.GetUserPictureListReq.newBuilder().setUid(uid).build(),
                "aphrodite.system.getuserpicturelist", com.aphrodite.model.pb.System.GetUserPictureListRsp.parser()),
                new SimpleObserver<com.aphrodite.model.pb.System.GetUserPictureListRsp>() {
                    @Override
                    public void handleNext(com.aphrodite.model.pb.System.GetUserPictureListRsp rsp) {
                        liveData.setValue(rsp);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure the error goes to errorData as a CONNECT_ERROR with code -1.
                        // The returned LiveData stays empty.
                        errorData.setValue(new RoomRequest.ErrorBean(RoomRequest.ErrorType.CONNECT_ERROR,
                                "aphrodite.system.getuserpicturelist", -1, e.getMessage()));
                    }
                });
        return liveData;
    }
}
