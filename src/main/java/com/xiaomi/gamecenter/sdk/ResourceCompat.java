/*
 * Resolves a colour resource ID to its ARGB value through ContextCompat for the given context.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colours from resources. */
public final class ResourceCompat {
    private ResourceCompat() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
