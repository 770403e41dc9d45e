package com.valletro.aphrodite.chat.room.view.message;

import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.common.rpc.milink.push.MsgPushReceive;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.chat.room2.strategy.IRoomPullMessageCallback;
import com.valletro.aphrodite.chat.room2.strategy.IRoomStrategy;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.PacketReceiver;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.TaskExecutor;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005J\b\u0010\r\u001a\u00020\u000eH\u0016J\b\u0010\u000f\u001a\u00020\u0003H\u0016J\b\u0010\u0010\u001a\u00020\u000eH\u0016J\u0012\u0010\u0011\u001a\u00020\u000e2\b\u0010\u0012\u001a\u0004\u0018\u00010\u000bH\u0016J\u0012\u0010\u0013\u001a\u00020\u000e2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0002R\u001a\u0010\u0004\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0007\u00a8\u0006\u0016", d2 = {"Lcom/valletro/aphrodite/chat/room/view/message/RoomMessagePushStrategy;", "Lcom/valletro/aphrodite/chat/room2/strategy/IRoomStrategy;", "roomId", "", "lastMsgSeq", "(JJ)V", "getLastMsgSeq", "()J", "setLastMsgSeq", "(J)V", "messageCallback", "Lcom/valletro/aphrodite/chat/room2/strategy/IRoomPullMessageCallback;", "getRoomId", "fetchData", "", "getLastSeq", "release", "setCallback", "callback", "updateTextMessage", "miMessages", "Lcom/mi/mimsgsdk/service/aidl/MiMessage;", "chatmoduler_release"})
public final class RoomMessagePushStrategy implements IRoomStrategy {
    private IRoomPullMessageCallback callback;
    private final long roomId;
    long lastMsgSeq;

    public RoomMessagePushStrategy(long roomId, long lastMsgSeq) {
        this.roomId = roomId;
        this.lastMsgSeq = lastMsgSeq;
        MsgPushReceive msgPushReceive = new MsgPushReceive();
        RequestSender.getInstance().register(PushType.ROOM_MESSAGE, (PacketReceiver) msgPushReceive);
        msgPushReceive.setListener(new MsgPushReceive.MessageListener() {
            @Override
            public final void onMessage(MiMessage miMessage) {
                RoomMessagePushStrategy.handlePush(RoomMessagePushStrategy.this, miMessage);
            }
        });
    }

    // accessor for PushMessageTask
    public static final IRoomPullMessageCallback getCallback(RoomMessagePushStrategy strategy) {
        return strategy.callback;
    }

    @Override
    public final void setCallback(IRoomPullMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final long getLastSeq() {
        return this.lastMsgSeq;
    }

    @Override
    public final void release() {
        RequestSender.getInstance().unregister(PushType.ROOM_MESSAGE);
    }

    public static final void handlePush(RoomMessagePushStrategy roomMessagePushStrategy, MiMessage miMessage) {
        TaskExecutor.getInstance().execute((Runnable) new PushMessageTask(roomMessagePushStrategy, miMessage));
    }

    @Override
    public final void fetchData() {
    }
}
