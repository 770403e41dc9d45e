package com.valletro.aphrodite.chat.room.utils;

import android.os.SystemClock;

/**
 * Tells a second tap on the same button within a short interval from a new one.
 */
public final class ButtonUtils {
    private static int lastButtonId = -1;
    private static long lastClickTime;

    private ButtonUtils() {
    }

    /** True when the button with this id was tapped less than interval ms ago. */
    public static synchronized boolean isFastDoubleClick(int buttonId, long interval) {
        long now = SystemClock.elapsedRealtime();
        // A tap on another button never counts. The time is stored even on a fast tap, so with
        // interval 500, taps at 0, 300 and 600 give false, true, true.
        boolean fast = buttonId == lastButtonId && now - lastClickTime < interval;
        lastButtonId = buttonId;
        lastClickTime = now;
        return fast;
    }
}
