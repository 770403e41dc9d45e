package com.valletro.aphrodite.common.utils;

import android.content.Context;

/**
 * Sizes of the device's screen.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
