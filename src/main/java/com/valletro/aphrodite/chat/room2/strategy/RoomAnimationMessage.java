/*
 * Keeps the room's current push strategy and the RoomAnimation built for it. applyPushStrategy
 * ignores a repeat of the current strategy. On a change it releases the old animation, carries its
 * seq forward, and builds a new one from the strategy's number.
 */
package com.valletro.aphrodite.chat.room2.strategy;

import androidx.fragment.app.Fragment;

import com.aphrodite.model.pb.Constant;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.MicSeatAnimation;
import com.xiaomi.gamecenter.sdk.NoneAnimation;
import com.xiaomi.gamecenter.sdk.RoomAnimation;

public class RoomAnimationMessage {

    private Constant.RoomPushStrategy pushStrategy;

    public RoomAnimation animation;

    /**
     * 推送策略变化  就会要设置新的动画
     */
    public final void applyPushStrategy(Constant.RoomPushStrategy pushStrategy, long roomId, long giftSeq,boolean showExhibition,Fragment fragment) {

        if (this.pushStrategy != null && this.pushStrategy == pushStrategy) {
            return;
        }

        this.pushStrategy = pushStrategy;
        long seq = giftSeq;

        // The old animation's seq wins over giftSeq. For example, giftSeq 50 with a running
        // animation at seq 80 builds the new one from 80; 50 is used only when no animation
        // exists.
        if (animation != null) {
            seq = animation.getSeq();

            animation.release();
            animation = null;
        }

        LogInfo.log("房间拉取： 房间策略："+"  " + pushStrategy + "礼物seq = " + giftSeq);
        // Number 0 builds NoneAnimation and 1 builds MicSeatAnimation; any other number leaves
        // animation null.
        switch (pushStrategy.getNumber()) {
            case 0:
                animation = new NoneAnimation();
                break;
            case 1:
                animation = new MicSeatAnimation(roomId, seq,showExhibition,fragment);
                break;
            default:
                break;

        }
    }
}
