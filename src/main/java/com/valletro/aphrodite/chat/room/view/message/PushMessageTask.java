package com.valletro.aphrodite.chat.room.view.message;

import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.chat.room.bean.MsgStructure;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.chat.room2.strategy.IRoomPullMessageCallback;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"})
final class PushMessageTask implements Runnable {
    final RoomMessagePushStrategy strategy;
    final MiMessage message;

    PushMessageTask(RoomMessagePushStrategy roomMessagePushStrategy, MiMessage miMessage) {
        this.strategy = roomMessagePushStrategy;
        this.message = miMessage;
    }

    @Override
    public final void run() {
        MiMessage miMessage = this.message;
        if (miMessage != null) {
            this.strategy.lastMsgSeq = miMessage.b;
            StringBuilder sb = new StringBuilder("低优先级push 拉取成功 lastMsgSeq = ");
            RoomMessagePushStrategy roomMessagePushStrategy = this.strategy;
            LogInfo.log(sb.append(roomMessagePushStrategy.lastMsgSeq).toString());
            if (miMessage.h == 1) {
                IRoomPullMessageCallback callback = RoomMessagePushStrategy.getCallback(this.strategy);
                if (callback != null) {
                    callback.roomMessage(MsgStructure.parseMiMessage(miMessage), false);
                }
            }
        }
    }
}
