package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.PushMsg;

/**
 * What MicRoomManager tells the room screen about the user's seat and the room's seats.
 */
public interface MicRoomListener {
    /** The user waits in the apply queue at index (-1 when the place is not known yet). */
    void onApplyQueue(long index);

    /**
     * roomId is the room whose seat the user took.
     */
    void onJoinSeat(long roomId);

    void onLeaveSeat();

    void onInviteSeat(PushMsg.InviteSeat seat);

    void onSeatStateChanged();

    /** The seats changed: the screen fetches them again. */
    void onSeatRefresh();

    void onSeatClosed();

    /**
     * Passes the push as it came, leaving its reading to the screen.
     */
    void onUserCommandSetting(PushMsg.UserCommandSetting setting);

    void onSeatApplyResult(PushMsg.SeatApplyResult result);

    /** The outcome code of an apply. */
    void onApplyAction(int code);

    void onSeatReset();

    void onAttraction(PushMsg.AttractionMessage message);
}
