/*
 * Turns the IM_PIC_BUTTON_STATUS push packet into a photoSendButtonStatus message and hands it to
 * the subclass's onPush on the main thread.
 */
package com.valletro.aphrodite.account.personal.chat.push;

import com.aphrodite.model.pb.PushMsg;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.xiaomi.gamecenter.sdk.PacketReceiver;

import timber.log.Timber;

/** Receives the IM_PIC_BUTTON_STATUS push: whether pictures may now be sent to a user. */
public abstract class ImPicButtonStatusPush implements PacketReceiver {
    public abstract void onPush(PushMsg.photoSendButtonStatus status);

    @Override
    public boolean canReceive(String cmd) {
        // This is an exact, case-sensitive match against the enum constant's name.
        return PushType.IM_PIC_BUTTON_STATUS.name().equals(cmd);
    }

    @Override
    public void receive(PacketData data) {
        try {
            PushMsg.photoSendButtonStatus status = PushMsg.photoSendButtonStatus.parseFrom(data.getData());
            com.valletro.aphrodite.common.AppExecutors.runOnMainThread(() -> onPush(status));
        } catch (Exception e) {
            Timber.e("photoSendButtonStatus %s", e.toString());
        }
    }
}
