/*
 * Provides seat operations for the current room, built on BaseRoom. Each override runs the base
 * behaviour first and then, if a listener is set, forwards the event to the single MicRoomListener
 * stored by init. The manager is a process-wide singleton created lazily, so the latest init call
 * decides which listener hears events. Events that arrive before init, or while the listener is
 * null, reach only the base class. Outgoing requests pass straight to the base class except
 * applySeat, which checks connectivity first, and the PK and expel helpers, which call the RTC
 * manager or send a request themselves.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import com.valletro.aphrodite.room.signal.R;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.valletro.aphrodite.room.signal.action.ActionType;
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager;
import com.valletro.aphrodite.room.signal.room.BaseRoom;
import com.valletro.aphrodite.room.signal.signal.RoomSignal$8;

/**
 * 管理麦上用户所需要的通信信令操作方法
 */

public class MicRoomManager extends BaseRoom {

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile MicRoomManager instance;

    private String tag = "MicRoomManager";
    public MicRoomListener callback;

    private MicRoomManager() {
    }

    public static MicRoomManager getInstance() {
        if (instance == null) {
            synchronized (MicRoomManager.class) {
                if (instance == null) {
                    instance = new MicRoomManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void applySeat(final long toUid, final long roomId, final long operateType) {
        // With no connection the base request is skipped entirely, and a failure toast is posted
        // to the main thread instead.
        if (!Connectivity.isConnected(ConfigUtil.appContext)) {
            TaskExecutor.getInstance().executeOnMainThread(() -> showApplyFailure());
            return;
        }
        super.applySeat(toUid, roomId, operateType);
    }

    private static void showApplyFailure() {
        ToastUtils.showToast(ConfigUtil.appContext.getResources().getString(R.string.apply_failure_net_error));
    }


    @Override
    public final void onApplySeatResponse(final Seat.ApplyRsp rsp, final long uid, final long roomId, final long operateType) {
        super.onApplySeatResponse(rsp, uid, roomId, operateType);
        // This is the only return code acted on here; every other code is left to the base class.
        // The listener receives the queue position read from the response.
        if (rsp.getRetCode() == 1006) {
            // 当前处于排麦队列
            if (callback != null) {
                callback.onApplyQueue(rsp.getQueueIndex());
            }
        }
    }

    @Override
    public final void cancelApplySeat(long toUid, long roomId, long operateType) {
        super.cancelApplySeat(toUid, roomId, operateType);
    }

    @Override
    public final void onJoinSeat(final long roomId) {
        super.onJoinSeat(roomId);
        if (callback != null) {
            callback.onJoinSeat(roomId);
        }
    }

    @Override
    public final void onLeaveSeat() {
        super.onLeaveSeat();
        if (callback != null) {
            callback.onLeaveSeat();
        }
    }

    @Override
    public final void onInviteSeat(final PushMsg.InviteSeat seat) {
        super.onInviteSeat(seat);
        if (callback != null) {
            callback.onInviteSeat(seat);
        }
    }

    @Override
    public final void replyInviteSeat(final long targetPosition, final long uid, boolean isRemove, PushMsg.InviteSeat seat) {
        super.replyInviteSeat(targetPosition, uid, isRemove, seat);
    }

    @Override
    public final void operateSeat(long targetPosition, long uid, long operateType, boolean isOk, boolean isRemove) {
        super.operateSeat(targetPosition, uid, operateType, isOk, isRemove);
    }

    @Override
    public final void onSeatStateChanged(boolean isOk, Constant.SeatState seatState) {
        super.onSeatStateChanged(isOk, seatState);
        if (callback != null) {
            callback.onSeatStateChanged();
        }
    }


    @Override
    public final void onSeatStatus(final Seat.SeatStatus seatStatus) {
        super.onSeatStatus(seatStatus);
        if (callback != null) {
            callback.onSeatRefresh();
        }
    }

    /**
     * Only stores the listener; roomInfo and uid are read just for the log line, so roomInfo must
     * be non-null. Calling init again replaces the previous listener.
     */
    public final void init(Room.RoomInfo roomInfo, final long uid, MicRoomListener callback) {
        LogInfo.log(tag, "初始化房间信息 房间id: " + roomInfo.getConferenceId() + " uid： " + uid);
        this.callback = callback;
    }

    @Override
    public final void inviteSeat(final long targetUid, final long roomId) {
        super.inviteSeat(targetUid, roomId);
    }

    @Override
    public final void operateUser(long targetUid, long operatorId) {
        super.operateUser(targetUid, operatorId);
    }

    @Override
    public final void sendUserCommand(long positionId, long targetUid, long roomId, Constant.RoomUserCommand operateType, int status) {
        super.sendUserCommand(positionId, targetUid, roomId, operateType, status);
    }

    @Override
    public final void onExpelSeat(PushMsg.ExpelSeat expelSeat) {
        super.onExpelSeat(expelSeat);
        if (callback != null) {
            callback.onLeaveSeat();
        }
    }

    @Override
    public final void onSeatClosed() {
        super.onSeatClosed();
        if (callback != null) {
            callback.onSeatClosed();
        }
    }

    @Override
    public final void onUserCommandSetting(PushMsg.UserCommandSetting setting) {
        super.onUserCommandSetting(setting);
        if (callback != null) {
            callback.onUserCommandSetting(setting);
        }
    }

    @Override
    public final void onEnterApplyQueue() {
        super.onEnterApplyQueue();
        if (callback != null) {
            // The toast appears only when a listener is set. -1 is passed as the queue index
            // because this event carries no position, unlike the apply response handled above.
            ToastUtils.showToast("您已进入排麦队列~");
            callback.onApplyQueue(-1L);
        }
    }

    @Override
    public final void onSeatApplyResult(final PushMsg.SeatApplyResult result) {
        super.onSeatApplyResult(result);
        if (callback != null) {
            callback.onSeatApplyResult(result);
        }
    }

    @Override
    public final void onActionResult(ActionType type, String token, int joinReason) {
        super.onActionResult(type, token, joinReason);
        // Only APPLY results reach the listener, with joinReason forwarded unchanged; all other
        // action types stop at the base class.
        switch (type) {
            case APPLY:
                if (callback != null) {
                    callback.onApplyAction(joinReason);
                }
                break;
        }
    }

    @Override
    public final void onSeatReset() {
        super.onSeatReset();
        if (callback != null) {
            callback.onSeatReset();
        }
    }

    @Override
    public final void onUserStatus(Room.RealtimeRoomUserStatus userStatus) {
        super.onUserStatus(userStatus);
        // A user status change triggers the same payload-free seat refresh as onSeatStatus,
        // without passing the status itself.
        if (callback != null) {
            callback.onSeatRefresh();
        }
    }

    @Override
    public final void onAttraction(PushMsg.AttractionMessage message) {
        super.onAttraction(message);
        if (callback != null) {
            callback.onAttraction(message);
        }
    }

    public final void startPk(String pkRoomId) {

        LogInfo.log("惩罚开始，对方房间的id: " + pkRoomId + " 是否在麦上： " + RoomUserStatus.INSTANCE.isOnSeat());

        // 当前自己在麦上才开始PK
        if (RoomUserStatus.INSTANCE.isOnSeat()) {
            RtcSdkManager.INSTANCE.startPk(pkRoomId, (int) (this.uid));
        }
    }

    /**
     * Static and unconditional, so it stops PK in the RTC manager whether or not this user is on a
     * seat.
     */
    public static void stopPk() {
        LogInfo.log("结束惩罚");
        RtcSdkManager.INSTANCE.stopPk();
    }

    /**
     * 发起下麦驱逐请求
     */
    public final void sendInitExpel(long invitedUid, long targetUid, long roomId, long positionId) {
        // RoomSignal$8 receives the response. It is built with this manager and the same four ids
        // that go into the request.
        RoomSignal$8 listener = new RoomSignal$8(this, invitedUid, targetUid, roomId, positionId);

        Seat.InitExpelReq req = Seat.InitExpelReq.newBuilder()
                .setUid(invitedUid)
                .setTargetUid(targetUid)
                .setRoomId(roomId)
                .setPositionId(positionId)
                .build();

        RequestSender.getInstance().send("aphrodite.seat.initexpel", listener, req);
    }
}
