package com.valletro.aphrodite.chat.room.callback;

import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.xiaomi.gamecenter.sdk.PacketReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Receives the server's push that teenager mode was closed (command TEENAGE_CLOSE) and hands its
 * body, as text, to onReceivedPush on the main thread.
 */
public abstract class TeenagerPushListener implements PacketReceiver {

    @Override
    public boolean canReceive(String cmd) {
        // The command must equal the enum constant's name exactly.
        return TextUtils.equals(cmd, PushType.TEENAGE_CLOSE.name());
    }

    @Override
    public void receive(PacketData data) {
        // A push with no body is passed on as "".
        String body = data.getData() == null ? "" : new String(data.getData(), StandardCharsets.UTF_8);
        AppExecutors.runOnMainThread(() -> onReceivedPush(body));
    }

    public abstract void onReceivedPush(String data);
}
