/*
 * Queues animation packs for playback, reports progress to a single settable listener, and can be
 * released.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.gift.component.AnimationPack;

public interface AnimationPlayer {
    boolean enqueue(AnimationPack animationPack);

    boolean isQueued(AnimationPack animationPack);

    void setPlayListener(AnimationPlayListener listener);

    void release();
}
