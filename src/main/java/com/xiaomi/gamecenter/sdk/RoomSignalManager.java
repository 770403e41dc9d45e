package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager;

/**
 * The signals that take the user out of a room or act on its users: leave, destroy and user
 * commands (a kick-out), sent to the server; the listener gets each answer's code. Leaving or
 * closing the room ends its minimised state.
 */
public final class RoomSignalManager {
    private static final String TAG = "RoomSignalManager";
    private static final RoomSignalManager INSTANCE = new RoomSignalManager();

    /** Told each answer: its command and the server's code (-1 when the request failed). */
    public interface Listener {
        void onResult(String command, int code);
    }

    /**
     * A single public slot: setting it replaces the previous listener. It is read on the main
     * thread.
     */
    public Listener listener;

    private RoomSignalManager() {
    }

    public static RoomSignalManager getInstance() {
        return INSTANCE;
    }

    /** uid leaves roomId: the server forgets them there and the voice channel is left. */
    public void leaveRoom(long roomId, long uid) {
        // These local steps run before the request and whatever its answer: the voice channel is
        // left, the seat is cleared to -1 and the floating window closed.
        RtcSdkManager.INSTANCE.leaveChannel();
        RoomUserStatus.INSTANCE.updateSeatPosition(-1);
        FloatingRoomWindowManger.getInstance().exitRoom();
        send("aphrodite.room.leaveroom", Room.LeaveRoomReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                Room.LeaveRoomRsp.parser());
    }

    /** The owner uid closes roomId; everyone in it is told. */
    public void destroyRoom(long roomId, long uid) {
        // The same local steps as leaving, except that the seat position is left as it is.
        RtcSdkManager.INSTANCE.leaveChannel();
        FloatingRoomWindowManger.getInstance().exitRoom();
        send("aphrodite.room.destroyroom", Room.DestroyRoomReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                Room.DestroyRoomRsp.parser());
    }

    /** uid sends command (with its status, e.g. the kick-out's seconds) about target in roomId. */
    public void sendUserCommand(long roomId, long uid, long target, Constant.RoomUserCommand command, int status) {
        send("aphrodite.room.usercommand", Seat.UserCommandReq.newBuilder().setUid(uid).setRoomId(roomId)
                .setTargetUid(target).setCommand(command).setStatus(status).build(), Seat.UserCommandRsp.parser());
    }

    private <T extends GeneratedMessage> void send(String command, GeneratedMessage req, Parser<T> parser) {
        RequestSender.getInstance().send(command, new ResponseListener() {
            @Override
            public void onDataSendSuccess(int code, PacketData data) {
                int ret;
                try {
                    T rsp = parser.parseFrom(data.getData());
                    // Every answer type is read through its ret_code field, which must be an int
                    // for the Integer cast.
                    ret = (Integer) rsp.getField(rsp.getDescriptorForType().findFieldByName("ret_code"));
                } catch (InvalidProtocolBufferException e) {
                    // A body that cannot be parsed is reported as -1, the same as a failed send.
                    ret = -1;
                }
                answer(command, ret);
            }

            @Override
            public void onDataSendFailed(int errCode, String errMsg) {
                LogInfo.log(TAG, command + " failed " + errCode + " " + errMsg);
                answer(command, -1);
            }
        }, req);
    }

    private void answer(String command, int code) {
        LogInfo.log(TAG, command + " " + code);
        // The listener is called on the main thread; if it is null by then, the answer is only
        // logged.
        TaskExecutor.getInstance().executeOnMainThread(() -> {
            if (listener != null) {
                listener.onResult(command, code);
            }
        });
    }
}
