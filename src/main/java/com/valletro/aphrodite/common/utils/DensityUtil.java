/*
 * Converts between dp and px and reports the screen width, all from the display metrics of
 * Resources.getSystem() rather than from any app context.
 */
package com.valletro.aphrodite.common.utils;

import android.content.res.Resources;

/**
 * Screen size and dp/px conversion from the device's display metrics.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.75 gives
        // 8.25 + 0.5, cast to 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
