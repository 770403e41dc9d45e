/*
 * Applies a tint list to an ImageView through ImageViewCompat, which also handles Android versions
 * older than the platform setter.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/** Image tints. */
public final class ImageTintCompat {
    private ImageTintCompat() {
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        ImageViewCompat.setImageTintList(view, tint);
    }
}
