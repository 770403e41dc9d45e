/*
 * Implements the push strategy of RoomAnimation. setListener stores the listener and registers
 * this object with RequestSender under ROOM_PUSH_MESSAGE. receive parses a GIFT_MESSAGE push as
 * GiftMessage and any other accepted push as EnterRoomMessage, then posts it to the listener on
 * the main thread. stop unregisters the push type. getSeq stays 0 and pullNext does nothing, since
 * nothing is pulled.
 */
package com.xiaomi.gamecenter.sdk;

import android.text.TextUtils;

import com.aphrodite.model.pb.PushMsg;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.LogInfo;

/**
 * The push strategy: nothing is pulled; the room's entry messages (ENTER_ROOM) and gift messages
 * (GIFT_MESSAGE) come as pushes and go to the listener on the main thread.
 */
public class NoneAnimation implements RoomAnimation, PacketReceiver {
    /** The push of a gift sent in a room (PushMsg.GiftMessage). */
    static final String GIFT_MESSAGE = "GIFT_MESSAGE";
    /**
     * Read only inside the posted main-thread task, so a release before that task runs drops
     * messages already parsed.
     */
    private RoomPushListener listener;

    @Override
    public long getSeq() {
        return 0;
    }

    @Override
    public void setListener(RoomPushListener listener) {
        this.listener = listener;
        RequestSender.getInstance().register(PushType.ROOM_PUSH_MESSAGE, this);
    }

    @Override
    public void pullNext() {
    }

    @Override
    public void stop() {
        // unregister removes by type alone, so it also drops whatever other receiver later took
        // ROOM_PUSH_MESSAGE.
        RequestSender.getInstance().unregister(PushType.ROOM_PUSH_MESSAGE);
    }

    @Override
    public void release() {
        stop();
        listener = null;
    }

    @Override
    public boolean canReceive(String cmd) {
        return TextUtils.equals(cmd, PushMsg.PushCmd.ENTER_ROOM.name()) || TextUtils.equals(cmd, GIFT_MESSAGE);
    }

    @Override
    public void receive(PacketData data) {
        try {
            Object message = TextUtils.equals(data.getCommand(), GIFT_MESSAGE)
                    ? PushMsg.GiftMessage.parseFrom(data.getData())
                    : PushMsg.EnterRoomMessage.parseFrom(data.getData());
            TaskExecutor.getInstance().executeOnMainThread(() -> {
                if (listener != null) {
                    listener.onMessage(message, false);
                }
            });
        } catch (InvalidProtocolBufferException e) {
            LogInfo.log("enter room push parse error: " + e.getMessage());
        }
    }
}
