package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.widget.AvatarView;

/**
 * Binding adapters of AvatarView.
 */
public class AvatarViewBindingAdapter {
    /**
     * The avatar's stroke colour, a colour value (not a resource id).
     */
    public static void setColor(AvatarView view, int color) {
        // Turn a resource id into a value with ColorResources.getColor before passing it here.
        view.setAvatarStrokeColor(color);
    }
}
