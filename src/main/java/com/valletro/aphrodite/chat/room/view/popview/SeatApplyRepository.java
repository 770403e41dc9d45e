/*
 * Fetches a seat-application list for a room, user and queue type over the
 * "aphrodite.seat.applylist" command and returns the parsed reply, or null. The reply comes back
 * from send itself, so the calling thread waits for it.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.RequestSender;

import timber.log.Timber;

public class SeatApplyRepository {

    public static Seat.ApplyListRsp getApplyList(final long roomId, final long uid,
            final Constant.SeatApplyQueueType queueType) {

        Seat.ApplyListReq req = Seat.ApplyListReq.newBuilder()
                .setRoomId(roomId)
                .setUid(uid)
                .setType(queueType).build();
        Timber.d("getApplyList req -> %s", req);

        PacketData msg = new PacketData();
        msg.setCommand("aphrodite.seat.applylist");
        msg.setData(req.toByteArray());
        PacketData result = RequestSender.getInstance().send(msg);

        // A null reply and bytes that do not parse as ApplyListRsp both end in a null return, so
        // callers cannot tell them apart.
        if (result != null) {
            try {
                Seat.ApplyListRsp rsp = Seat.ApplyListRsp.parseFrom(result.getData());
                Timber.d("getApplyList rsp <- %s", rsp);
                return rsp;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
