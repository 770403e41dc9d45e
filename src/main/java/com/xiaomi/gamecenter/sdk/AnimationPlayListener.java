/*
 * Callbacks for an animation pack's playback: start reports only the pack, while update and end
 * also pass a display anchor.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.gift.component.AnimationPack;
import com.valletro.aphrodite.gift.component.DisplayAnchor;

public interface AnimationPlayListener {
    void onPlayStart(AnimationPack animationPack);

    void onPlayUpdate(AnimationPack animationPack, DisplayAnchor anchor);

    void onPlayEnd(AnimationPack animationPack, DisplayAnchor anchor);
}
