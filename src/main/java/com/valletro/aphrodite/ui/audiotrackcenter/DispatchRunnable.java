package com.valletro.aphrodite.ui.audiotrackcenter;

import com.aphrodite.model.pb.PushMsg;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;

@KotlinMetadata(d1 = {"\0\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\b\u0003\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002\u00a8\u0006\u0004"}, d2 = {"<anonymous>", "", "run", "com/valletro/aphrodite/ui/audiotrackcenter/AudioTrackCenterPushCallback$receive$1$1$1", "com/valletro/aphrodite/ui/audiotrackcenter/AudioTrackCenterPushCallback$$special$$inlined$let$lambda$1"}, mv = {1, 1, 16})
final class DispatchRunnable implements Runnable {
    final PushMsg.VoiceTrackPublishMessage message;
    final AudioTrackCenterPushCallback callback;
    
    @Override
    public final void run() {
        callback.receiveVoiceTrackMessage(message);
    }
    
    DispatchRunnable(PushMsg.VoiceTrackPublishMessage message, AudioTrackCenterPushCallback callback) {
        this.message = message;
        this.callback = callback;
    }
}
