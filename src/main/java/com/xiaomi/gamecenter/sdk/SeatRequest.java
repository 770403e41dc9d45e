/*
 * Builds a seated request from room, user and position ids and sends it under the seat command
 * name, with the caller's listener receiving the outcome.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Seat;
import com.mi.milink.sdk.session.common.ResponseListener;

/**
 * 麦位相关请求
 */

public final class SeatRequest {
    public static void sendSeated(long roomId, long uid, long positionId, ResponseListener responseListener) {
        Seat.SeatedReq req = Seat.SeatedReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .setPositionId(positionId)
                .build();
        RequestSender.getInstance().send("aphrodite.seat.seated", responseListener, req);
    }
}
