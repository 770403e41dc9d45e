/*
 * Resolves a colour resource to its ARGB int through ContextCompat, which picks the right lookup
 * on each Android version.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** A colour resource's value. */
public final class ColorResources {
    private ColorResources() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
