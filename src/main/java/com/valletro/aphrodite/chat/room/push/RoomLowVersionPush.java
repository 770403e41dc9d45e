package com.valletro.aphrodite.chat.room.push;

import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.PacketReceiver;
import com.xiaomi.gamecenter.sdk.TaskExecutor;

/**
 * Receives the server's notice that this client is too old for the room (ROOM_LOW_VERSION) and
 * calls onLowVersion on the main thread.
 */
public abstract class RoomLowVersionPush implements PacketReceiver {
    public static final String CMD = "ROOM_LOW_VERSION";

    @Override
    public boolean canReceive(String cmd) {
        // TextUtils.equals tolerates a null cmd and gives false.
        return TextUtils.equals(cmd, CMD);
    }

    @Override
    public void receive(PacketData data) {
        // The packet's body is never read; the command alone triggers the call. The main thread
        // lets onLowVersion touch views.
        TaskExecutor.getInstance().executeOnMainThread(this::onLowVersion);
    }

    public abstract void onLowVersion();
}
