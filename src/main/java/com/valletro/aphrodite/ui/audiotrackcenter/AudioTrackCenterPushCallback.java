package com.valletro.aphrodite.ui.audiotrackcenter;

import com.aphrodite.model.pb.PushMsg;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.AppExecutors;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.PacketReceiver;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;

import timber.log.Timber;

/**
 * 语音动态处理类
 *
 */
@KotlinMetadata(d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0016J\u0012\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016J\u0010\u0010\u000b\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\rH&\u00a8\u0006\u000e"}, d2 = {"Lcom/valletro/aphrodite/ui/audiotrackcenter/AudioTrackCenterPushCallback;", "Lcom/valletro/aphrodite/common/rpc/milink/push/MiLinkPushBase;", "()V", "canReceive", "", "cmd", "", "receive", "", "data", "Lcom/mi/milink/sdk/aidl/PacketData;", "receiveVoiceTrackMessage", "dispatchOrderMessage", "Lcom/aphrodite/model/pb/PushMsg$VoiceTrackPublishMessage;", "app_heyyhiRelease"}, mv = {1, 1, 16})
public abstract class AudioTrackCenterPushCallback implements PacketReceiver {
    
    @Override
    public void receive(PacketData data) {
        if (data != null) {
            byte[] bytes = data.getData();
            if (bytes != null) {
                try {
                    PushMsg.VoiceTrackPublishMessage message = PushMsg.VoiceTrackPublishMessage.parseFrom(bytes);
                    if (message != null) {
                        AppExecutors.runOnMainThread(new DispatchRunnable(message, this));
                    }
                } catch (Exception e) {
                    Timber.d(" receive parse error:%s", e.toString());
                }
            }
        }
    }
    
    @Override
    public boolean canReceive(String cmd) {
        return ParamCheckKt.areEqual((Object) cmd, (Object) PushMsg.PushCmd.VOICE_TRACK_PUBLISH.name());
    }
    
    public abstract void receiveVoiceTrackMessage(PushMsg.VoiceTrackPublishMessage dispatchOrderMessage);
}
