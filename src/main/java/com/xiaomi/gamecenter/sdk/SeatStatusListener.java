/*
 * Receives each kind of seat push that SeatPushReceiver decodes, one method per message type.
 * onSeatRefresh takes no payload and is called when a push only signals that seat data should be
 * fetched again.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;

/**
 * 麦上信令回调监听类
 */


public interface SeatStatusListener {
    void onUserStatus(Room.RealtimeRoomUserStatus userStatus);

    void onSeatRefresh();
    
    void onSeatStatus(Seat.SeatStatus seatStatus);

    void onUserCommandSetting(PushMsg.UserCommandSetting cmdSetting);

    void onInviteSeat(PushMsg.InviteSeat inviteSeat);

    void onInviteResult(PushMsg.InviteResult inviteResult);

    void onExpelSeat(PushMsg.ExpelSeat expelSeat);

    void onSeatApplyResult(PushMsg.SeatApplyResult applyResult);

    void onAttraction(PushMsg.AttractionMessage attractionMessage);
}
