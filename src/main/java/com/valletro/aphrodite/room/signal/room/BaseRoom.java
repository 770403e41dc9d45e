package com.valletro.aphrodite.room.signal.room;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.valletro.aphrodite.room.signal.action.ActionType;
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.SeatPushReceiver;
import com.xiaomi.gamecenter.sdk.SeatStatusListener;
import com.xiaomi.gamecenter.sdk.TaskExecutor;

/**
 * The seat signals of a room: the requests that apply for, cancel, invite to, reply to, operate,
 * open or close and leave a seat, and the user commands, sent to the server; and the seat pushes,
 * which keep RoomUserStatus current. Every outcome ends in a hook (onJoinSeat, onLeaveSeat,
 * onActionResult, ...) on the main thread, which a room overrides to tell its screen.
 */
public class BaseRoom implements SeatStatusListener {
    /** The answer to an apply that put the user in the queue rather than on a seat. */
    public static final int CODE_QUEUED = 1006;

    private static final String TAG = "BaseRoom";

    /** The signed-in user, as the last request named them. */
    protected long uid;
    /** The room of the last request. */
    protected long roomId;
    /** The voice channel of the room the user entered last. */
    protected String conferenceId;

    /**
     * Every BaseRoom registers its own receiver, and seat pushes then reach this instance through
     * the SeatStatusListener methods.
     */
    public BaseRoom() {
        SeatPushReceiver receiver = new SeatPushReceiver();
        receiver.callback = this;
        RequestSender.getInstance().register(PushType.SEAT_STATUS, receiver);
    }

    /**
     * rsp is null when the send failed or the reply would not parse; ok is true only when the ret
     * code is 0.
     */
    private interface Answer {
        void on(Seat.ApplyRsp rsp, boolean ok);
    }

    /**
     * Hooks run on the main thread, whatever thread the reply or push came on.
     */
    private static void onMain(Runnable runnable) {
        TaskExecutor.getInstance().executeOnMainThread(runnable);
    }

    /** Sends one seat action; the answer (null when the request failed) arrives on the main thread. */
    private void operate(long operatorUid, long roomId, Constant.SeatAction action,
                         Constant.SeatApplyQueueType queueType, long targetUid, long position, Answer answer) {
        Seat.OperateSeatReq.Builder req = Seat.OperateSeatReq.newBuilder()
                .setUid(operatorUid)
                .setRoomId(roomId)
                .setAction(action);
        // Optional fields are set only when given: a null queue type, a target uid of 0 or less
        // and a negative position stay unset. For example, leaveSeat sends only its position.
        if (queueType != null) {
            req.setQueueType(queueType);
        }
        if (targetUid > 0) {
            req.setTargetUid(targetUid);
        }
        if (position >= 0) {
            req.setPositionId(position);
        }
        send("aphrodite.seat.operate", req.build(), data -> {
            // A parse error thrown here is caught in send, which calls this lambda again with
            // null.
            Seat.ApplyRsp rsp = data == null ? null : Seat.ApplyRsp.parseFrom(data.getData());
            // Any nonzero code, 1006 (queued) included, is not ok.
            onMain(() -> answer.on(rsp, rsp != null && rsp.getRetCode() == 0));
        });
    }

    private interface Reply {
        void on(PacketData data) throws InvalidProtocolBufferException;
    }

    private static void send(String command, GeneratedMessage req, Reply reply) {
        RequestSender.getInstance().send(command, new ResponseListener() {
            @Override
            public void onDataSendSuccess(int code, PacketData data) {
                // A reply that will not parse is handled like a failed send: the reply runs again
                // with null.
                try {
                    reply.on(data);
                } catch (InvalidProtocolBufferException e) {
                    LogInfo.log(TAG, command + " bad reply " + e.getMessage());
                    onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onDataSendFailed(int errCode, String errMsg) {
                LogInfo.log(TAG, command + " failed " + errCode + " " + errMsg);
                onFailed(errCode, errMsg);
            }

            // The error code and message are only logged; the reply sees null either way.
            private void onFailed(int errCode, String errMsg) {
                try {
                    reply.on(null);
                } catch (InvalidProtocolBufferException ignored) {
                    // no reply to parse
                }
            }
        }, req);
    }

    /**
     * -1 stands for no response at all.
     */
    private static int code(Seat.ApplyRsp rsp) {
        return rsp == null ? -1 : rsp.getRetCode();
    }

    /**
     * Applies for a seat for toUid; operateType is the Constant.SeatApplyQueueType number of the
     * queue.
     */
    public void applySeat(final long toUid, final long roomId, final long operateType) {
        // The requester and room become the remembered uid and roomId, which inviteSeat,
        // operateSeat and sendUserCommand then act with.
        this.uid = toUid;
        this.roomId = roomId;
        // operateType is cast to int; an unknown number gives a null queue type, which is left
        // unset.
        operate(toUid, roomId, Constant.SeatAction.SA_APPLY,
                Constant.SeatApplyQueueType.forNumber((int) operateType), 0, -1,
                (rsp, ok) -> {
                    // A response is passed on even when it is not ok, since the queued code 1006
                    // still carries the place in the queue.
                    if (rsp != null) {
                        onApplySeatResponse(rsp, toUid, roomId, operateType);
                    }
                    // Reported for every outcome, with -1 when no response came.
                    onActionResult(ActionType.APPLY, null, code(rsp));
                });
    }

    /** The answer to applySeat: queued (1006) with the place in the queue, or seated (0). */
    public void onApplySeatResponse(final Seat.ApplyRsp rsp, final long uid, final long roomId, final long operateType) {
        // A code of 0 changes nothing here; the seat position comes from the seat push in
        // onSeatStatus.
        if (rsp.getRetCode() == CODE_QUEUED) {
            if (rsp.hasQueueIndex()) {
                RoomUserStatus.INSTANCE.updateRequestApplyIndex(rsp.getQueueIndex());
            } else {
                // Without a queue index the place is unknown, so the hook hears of it instead of
                // RoomUserStatus.
                onEnterApplyQueue();
            }
        }
    }

    /** Leaves the apply queue of the operateType queue. */
    public void cancelApplySeat(long toUid, long roomId, long operateType) {
        this.uid = toUid;
        this.roomId = roomId;
        operate(toUid, roomId, Constant.SeatAction.SA_CANCEL_APPLY,
                Constant.SeatApplyQueueType.forNumber((int) operateType), 0, -1,
                (rsp, ok) -> {
                    // The queue place is cleared only when the server agreed.
                    if (ok) {
                        RoomUserStatus.INSTANCE.updateRequestApplyIndex(null);
                    }
                    onActionResult(ActionType.CANCEL_APPLY, null, code(rsp));
                });
    }

    /** Leaves the seat at position. */
    public void leaveSeat(long userId, long roomId, long position) {
        this.uid = userId;
        this.roomId = roomId;
        operate(userId, roomId, Constant.SeatAction.SA_LEAVE, null, 0, position, (rsp, ok) -> {
            // Cleared only if the user still holds that position; a seat push may already have
            // cleared it and fired onLeaveSeat itself. Clearing also makes the voice role
            // audience.
            if (ok && RoomUserStatus.INSTANCE.getSeatPosition() == position) {
                RoomUserStatus.INSTANCE.updateSeatPosition(-1);
                onLeaveSeat();
            }
            onActionResult(ActionType.LEAVE, null, code(rsp));
        });
    }

    /** Opens (openFlag) or closes the seat at position; notify reports the outcome to onSeatStateChanged. */
    public void switchSeat(long roomId, long userId, long position, boolean openFlag, boolean notify) {
        this.uid = userId;
        this.roomId = roomId;
        // Opening unlocks the seat (IDLE) and closing locks it (LOCKED); the hook gets the state
        // asked for, with ok telling whether it was done.
        operate(userId, roomId, openFlag ? Constant.SeatAction.SA_UNLOCK : Constant.SeatAction.SA_LOCK,
                null, 0, position, (rsp, ok) -> {
                    if (notify) {
                        onSeatStateChanged(ok, openFlag ? Constant.SeatState.IDLE : Constant.SeatState.LOCKED);
                    }
                    onActionResult(ActionType.SWITCH_SEAT, null, code(rsp));
                });
    }

    /** Invites targetUid to a seat of the room. */
    public void inviteSeat(final long targetUid, final long roomId) {
        // The inviter is the remembered uid, not a parameter, and it stays 0 until another call
        // sets it.
        this.roomId = roomId;
        operate(uid, roomId, Constant.SeatAction.SA_INVITE, null, targetUid, -1,
                (rsp, ok) -> onActionResult(ActionType.INVITE, null, code(rsp)));
    }

    /** Answers an invitation: takes the seat at targetPosition, or declines it when isRemove. */
    public void replyInviteSeat(final long targetPosition, final long uid, boolean isRemove, PushMsg.InviteSeat seat) {
        this.uid = uid;
        this.roomId = seat.getRoomId();
        // The inviter is sent as the target uid; the position is sent only when it is not
        // negative.
        operate(uid, seat.getRoomId(),
                isRemove ? Constant.SeatAction.SA_REFUSE_INVITE : Constant.SeatAction.SA_ACCEPT_INVITE,
                null, seat.getInviterUid(), targetPosition,
                (rsp, ok) -> onActionResult(ActionType.REPLY_INVITE, null, code(rsp)));
    }

    /**
     * The manager answers uid's apply in the operateType queue: agrees (isOk) to seat them at
     * targetPosition, or refuses; isRemove takes uid off their seat instead.
     */
    public void operateSeat(long targetPosition, long uid, long operateType, boolean isOk, boolean isRemove) {
        // isRemove wins over isOk: a kick is sent whatever isOk holds.
        Constant.SeatAction action = isRemove ? Constant.SeatAction.SA_KICK
                : isOk ? Constant.SeatAction.SA_AGREE_APPLY : Constant.SeatAction.SA_REFUSE_APPLY;
        // Acts as the remembered uid in the remembered room; the parameter uid is the target.
        operate(this.uid, roomId, action, Constant.SeatApplyQueueType.forNumber((int) operateType),
                uid, targetPosition, (rsp, ok) -> onActionResult(ActionType.OPERATE_SEAT, null, code(rsp)));
    }

    /** operatorId takes targetUid off their seat. */
    public void operateUser(long targetUid, long operatorId) {
        // Sent without a position and reported as OPERATE_SEAT, like operateSeat.
        operate(operatorId, roomId, Constant.SeatAction.SA_KICK, null, targetUid, -1,
                (rsp, ok) -> onActionResult(ActionType.OPERATE_SEAT, null, code(rsp)));
    }

    /** Sends a user command (operateType, with its status) about targetUid on positionId. */
    public void sendUserCommand(long positionId, long targetUid, long roomId, Constant.RoomUserCommand operateType, int status) {
        this.roomId = roomId;
        // The sender is the remembered uid; positionId and targetUid are sent as given, even when
        // 0.
        Seat.UserCommandReq req = Seat.UserCommandReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .setTargetUid(targetUid)
                .setPositionId(positionId)
                .setCommand(operateType)
                .setStatus(status)
                .build();
        send("aphrodite.room.usercommand", req, data -> {
            // A parse error thrown here is caught in send and comes back as null, which gives code
            // -1.
            int code = data == null ? -1 : Seat.UserCommandRsp.parseFrom(data.getData()).getRetCode();
            onMain(() -> onActionResult(ActionType.USER_COMMAND, null, code));
        });
    }

    /** The user uid entered roomId: remembers the room and joins its voice channel. */
    public void onEnterRoom(long uid, long roomId, String conferenceId) {
        // uid must be set before the room's seat pushes matter, since onSeatStatus treats no seat
        // as the user's while uid is 0.
        this.uid = uid;
        this.roomId = roomId;
        this.conferenceId = conferenceId;
        LogInfo.log(TAG, "enter room " + roomId + " channel " + conferenceId + " as " + uid);
        // Joins as a listener; only a seat makes the user a broadcaster.
        RtcSdkManager.INSTANCE.joinChannel(conferenceId, uid);
    }

    /** The user's state in the room as the server gave it on entering; null changes nothing. */
    public void setUserStatus(Room.RealtimeRoomUserStatus userStatus) {
        if (userStatus != null) {
            onUserStatus(userStatus);
        }
    }

    // ---- hooks: what happened, on the main thread ----

    /** The user took a seat in roomId. */
    public void onJoinSeat(final long roomId) {
        LogInfo.log(TAG, "join seat " + RoomUserStatus.INSTANCE.getSeatPosition() + " in " + roomId);
    }

    /** The user no longer holds a seat. */
    public void onLeaveSeat() {
        LogInfo.log(TAG, "leave seat");
    }

    /** The user's seat was closed by a manager. */
    public void onSeatClosed() {
        LogInfo.log(TAG, "seat closed");
    }

    /** The seats changed in a way the screen should fetch again. */
    public void onSeatReset() {
        LogInfo.log(TAG, "seat reset");
    }

    /** The outcome of switchSeat: whether it was done, and the state asked for. */
    public void onSeatStateChanged(boolean isOk, Constant.SeatState seatState) {
        LogInfo.log(TAG, "seat state " + seatState + " " + isOk);
    }

    /** The user is in the apply queue at a place not known yet. */
    public void onEnterApplyQueue() {
        LogInfo.log(TAG, "in apply queue");
    }

    /** The outcome of a request: its action, a token where it has one, and the answer's code. */
    public void onActionResult(ActionType type, String token, int joinReason) {
        // joinReason is the answer's ret code, or -1 when none came.
        LogInfo.log(TAG, "action " + type + " code " + joinReason);
    }

    // ---- seat pushes ----

    @Override
    public void onUserStatus(Room.RealtimeRoomUserStatus userStatus) {
        // Only the fields the push carries change; an absent role or forbidden flag keeps its
        // value.
        if (userStatus.hasRole()) {
            RoomUserStatus.INSTANCE.updateRoleType(userStatus.getRole().getNumber());
        }
        if (userStatus.hasForbidden()) {
            RoomUserStatus.INSTANCE.updateForbidden(userStatus.getForbidden());
        }
    }

    @Override
    public void onSeatRefresh() {
        // The push thread only schedules the hook.
        onMain(this::onSeatReset);
    }

    @Override
    public void onSeatStatus(final Seat.SeatStatus seatStatus) {
        long position = seatStatus.getPositionId();
        // A seat is the user's only when it is busy, carries user info and that user is the
        // remembered uid; while uid is 0, no seat is.
        boolean mine = uid != 0 && seatStatus.getSeatState() == Constant.SeatState.BUSY
                && seatStatus.hasUserinfo() && seatStatus.getUserinfo().getUid() == uid;
        // Compared with the position RoomUserStatus holds, so a repeated push for the same seat
        // fires no hook.
        boolean wasMine = RoomUserStatus.INSTANCE.getSeatPosition() == position;
        // For example, with user 42 on seat 3: a LOCKED push for 3 gives onSeatClosed, and an IDLE
        // push or one showing another user gives onLeaveSeat. A busy push for seat 5 with user 42
        // moves them to 5 and fires only onJoinSeat.
        if (mine && !wasMine) {
            RoomUserStatus.INSTANCE.updateSeatPosition(position);
            // Runs after the state update, so the hook sees the new position; roomId is read when
            // the hook runs, not when the push came.
            onMain(() -> onJoinSeat(roomId));
        } else if (!mine && wasMine) {
            RoomUserStatus.INSTANCE.updateSeatPosition(-1);
            if (seatStatus.getSeatState() == Constant.SeatState.LOCKED) {
                onMain(this::onSeatClosed);
            } else {
                onMain(this::onLeaveSeat);
            }
        }
    }

    @Override
    public void onUserCommandSetting(PushMsg.UserCommandSetting cmdSetting) {
        LogInfo.log(TAG, "user command " + cmdSetting.getCommand() + " " + cmdSetting.getStatus());
    }

    @Override
    public void onInviteSeat(PushMsg.InviteSeat inviteSeat) {
        LogInfo.log(TAG, "invited to seat " + inviteSeat.getPositionId() + " by " + inviteSeat.getInviterUid());
    }

    @Override
    public void onInviteResult(PushMsg.InviteResult inviteResult) {
        LogInfo.log(TAG, "invite of " + inviteResult.getUid() + " accepted " + inviteResult.getAccepted());
    }

    @Override
    public void onExpelSeat(PushMsg.ExpelSeat expelSeat) {
        // Only for the user's own uid while seated; it clears the seat and the voice role without
        // firing a hook.
        if (expelSeat.getUid() == uid && RoomUserStatus.INSTANCE.isOnSeat()) {
            RoomUserStatus.INSTANCE.updateSeatPosition(-1);
        }
    }

    @Override
    public void onSeatApplyResult(PushMsg.SeatApplyResult applyResult) {
        if (applyResult.getUid() == uid) {
            // Agreed or refused, the apply has left the queue; a seat push follows an agreement.
            RoomUserStatus.INSTANCE.updateRequestApplyIndex(null);
        }
    }

    @Override
    public void onAttraction(PushMsg.AttractionMessage attractionMessage) {
    }
}
