/*
 * Turns the expel request's one reply into a single code and hands it to report, which logs the
 * request's ids and posts that code to the room's onActionResult on the main thread. The code is
 * the response's retCode, -1 when the reply does not parse, or the transport's errCode when
 * sending failed.
 */
package com.valletro.aphrodite.room.signal.signal;

import com.aphrodite.model.pb.Seat;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.room.signal.action.ActionType;
import com.valletro.aphrodite.room.signal.room.BaseRoom;
import com.xiaomi.gamecenter.sdk.TaskExecutor;

/**
 * The answer to an expel request (aphrodite.seat.initexpel) that invitedUid sent to take
 * targetUid off positionId in roomId; the room hears the outcome as an EXPEL action result.
 */
public final class RoomSignal$8 implements ResponseListener {
    /**
     * Only room is called; the four ids feed nothing but the log line in report.
     */
    private final BaseRoom room;
    private final long invitedUid;
    private final long targetUid;
    private final long roomId;
    private final long positionId;

    public RoomSignal$8(BaseRoom room, long invitedUid, long targetUid, long roomId, long positionId) {
        this.room = room;
        this.invitedUid = invitedUid;
        this.targetUid = targetUid;
        this.roomId = roomId;
        this.positionId = positionId;
    }

    @Override
    public void onDataSendSuccess(int code, PacketData data) {
        int retCode;
        try {
            retCode = Seat.InitExpelRsp.parseFrom(data.getData()).getRetCode();
        } catch (InvalidProtocolBufferException e) {
            retCode = -1;
        }
        report(retCode);
    }

    @Override
    public void onDataSendFailed(int errCode, String errMsg) {
        // The transport's errCode goes through as it is, where BaseRoom's own requests report -1
        // on failure.
        report(errCode);
    }

    private void report(int retCode) {
        LogInfo.log("RoomSignal", "expel " + targetUid + " from seat " + positionId + " of " + roomId
                + " by " + invitedUid + ": " + retCode);
        // Posting keeps the hook on the main thread, like the results BaseRoom delivers itself;
        // EXPEL carries no token.
        TaskExecutor.getInstance().executeOnMainThread(() -> room.onActionResult(ActionType.EXPEL, null, retCode));
    }
}
