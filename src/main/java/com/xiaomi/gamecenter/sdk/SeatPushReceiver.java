/*
 * Turns seat pushes into typed callbacks. receive moves the work to the main thread, and dispatch
 * matches the command string, parses the payload with the matching protobuf message and calls the
 * SeatStatusListener held in callback. A payload that fails to parse is printed and dropped, so
 * the listener never receives a partly parsed message. Two commands are handled differently: seat
 * addition info becomes a plain refresh request, and an attraction message is passed on only when
 * it holds both a room id and an update time.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.utils.LogInfo;

/**
 * 麦位相关推送
 */

public class SeatPushReceiver implements PacketReceiver {

    private String tag = SeatPushReceiver.class.getName();
    /**
     * Read inside dispatch, after the hop to the main thread, so a listener that is set after a
     * push has been queued still receives that push.
     */
    public SeatStatusListener callback;

    /**
     * Every packet is routed here because canReceive accepts all commands; unknown commands fall
     * through the switch and are dropped. The callback hears each push on the main thread, as it
     * updates the room's views.
     */
    @Override
    public void receive(PacketData data) {
        TaskExecutor.getInstance().executeOnMainThread(() -> dispatch(data));
    }

    private void dispatch(PacketData data) {
        // With no listener the push is logged by command name and discarded.
        if (callback == null) {
            LogInfo.log("收到push 回调，callback is null cmd: " + data.getCommand());
            return;
        }

        String cmd = data.getCommand();

        // Each variable starts as null so that a failed parse leaves it null, and the null check
        // in its case then skips the callback.
        Room.RealtimeRoomUserStatus userStatus = null;
        Seat.SeatStatus seatStatus = null;
        PushMsg.UserCommandSetting userCommandSetting = null;
        PushMsg.InviteSeat inviteSeat = null;
        PushMsg.InviteResult inviteResult = null;
        PushMsg.ExpelSeat expelSeat = null;
        PushMsg.SeatApplyResult applyResult = null;

        switch (cmd) {
            case "UPDATE_USER_STATUS":
                try {
                    userStatus = Room.RealtimeRoomUserStatus.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (userStatus != null) {
                    callback.onUserStatus(userStatus);
                }
                break;
            case "UPDATE_SEAT_STATUS":
                try {
                    seatStatus = Seat.SeatStatus.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (seatStatus != null) {
                    callback.onSeatStatus(seatStatus);
                }
                break;
            case "USER_COMMAND_SETTING":
                try {
                    userCommandSetting = PushMsg.UserCommandSetting.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (userCommandSetting != null) {
                    callback.onUserCommandSetting(userCommandSetting);
                }
                break;
            case "INVITE_SEAT":
                try {
                    inviteSeat = PushMsg.InviteSeat.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (inviteSeat != null) {
                    callback.onInviteSeat(inviteSeat);
                }
                break;
            case "INVITE_RESULT":
                try {
                    inviteResult = PushMsg.InviteResult.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (inviteResult != null) {
                    callback.onInviteResult(inviteResult);
                }
                break;
            case "EXPEL_SEAT":
                try {
                    expelSeat = PushMsg.ExpelSeat.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (expelSeat != null) {
                    callback.onExpelSeat(expelSeat);
                }
                break;
            case "APPLY_RESULT":
                try {
                    applyResult = PushMsg.SeatApplyResult.parseFrom(data.getData());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (applyResult != null) {
                    callback.onSeatApplyResult(applyResult);
                }
                break;
            case "UPDATE_SEAT_ADDITION_INFO":
                try {
                    PushMsg.SeatAdditionMessage msg = PushMsg.SeatAdditionMessage.parseFrom(data.getData());
                    // If the message carries needFetch, refresh only when that flag is true; if
                    // the field is absent, refresh anyway. Example: needFetch=false logs and does
                    // nothing, while a message without the field triggers onSeatRefresh.
                    if (msg != null && msg.hasNeedFetch()) {
                        LogInfo.log(tag, "need seat update : " + msg.getNeedFetch());
                        if (msg.getNeedFetch()) {
                            callback.onSeatRefresh();
                        }
                    } else {
                        callback.onSeatRefresh();
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case "UPDATE_SEAT_ATTRACTION":
                try {
                    PushMsg.AttractionMessage message = PushMsg.AttractionMessage.parseFrom(data.getData());
                    // Attraction messages missing roomId or updateTime are dropped without
                    // logging.
                    if (message != null && message.hasRoomId() && message.hasUpdateTime()) {
                        callback.onAttraction(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean canReceive(String s) {
        return true;
    }
}
