package com.valletro.aphrodite.common.rpc.milink.push;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.mimsgsdk.MsgSdkManager;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.PacketReceiver;

/**
 * Receives the room's message pushes: each packet carries one MiMsg message, which is handed to
 * the listener as a MiMessage.
 */
public class MsgPushReceive implements PacketReceiver {
    /** The command of a pushed room message. */
    public static final String CMD_ROOM_MESSAGE = "opensdk.roommsg.push";

    public interface MessageListener {
        void onMessage(MiMessage miMessage);
    }

    private MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canReceive(String cmd) {
        // Null-safe, so a packet with no command is never taken.
        return TextUtils.equals(cmd, CMD_ROOM_MESSAGE);
    }

    @Override
    public void receive(PacketData data) {
        // Read once into a local, so a setListener(null) from another thread cannot clear it
        // between the check and the call.
        MessageListener l = listener;
        if (l == null) {
            return;
        }
        try {
            // A packet that does not parse is logged and dropped. An exception thrown by the
            // listener is not caught here.
            l.onMessage(MsgSdkManager.fromProto(MiMsgProto.Message.parseFrom(data.getData())));
        } catch (InvalidProtocolBufferException e) {
            LogInfo.log("room message push parse error: " + e.getMessage());
        }
    }
}
