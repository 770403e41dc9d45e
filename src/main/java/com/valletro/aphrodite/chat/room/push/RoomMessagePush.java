package com.valletro.aphrodite.chat.room.push;

import android.text.TextUtils;

import com.aphrodite.model.pb.PushMsg;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.PacketReceiver;

/**
 * Receives the room's role pushes (UPDATE_USER_ROLE) and hands each parsed UserRoleMessage to
 * onUserRoleMessage; a body that does not parse is logged and dropped.
 */
public abstract class RoomMessagePush implements PacketReceiver {

    @Override
    public boolean canReceive(String cmd) {
        // The command is matched against the enum constant's name, so renaming the constant
        // changes what is received.
        return TextUtils.equals(cmd, PushMsg.PushCmd.UPDATE_USER_ROLE.name());
    }

    @Override
    public void receive(PacketData data) {
        try {
            // Unlike RoomLowVersionPush, there is no switch to the main thread: onUserRoleMessage
            // runs on whatever thread calls receive.
            onUserRoleMessage(PushMsg.UserRoleMessage.parseFrom(data.getData()));
        } catch (InvalidProtocolBufferException e) {
            // A body that does not parse never reaches onUserRoleMessage.
            LogInfo.log("room role push parse error: " + e.getMessage());
        }
    }

    public abstract void onUserRoleMessage(PushMsg.UserRoleMessage userRoleMessage);
}
