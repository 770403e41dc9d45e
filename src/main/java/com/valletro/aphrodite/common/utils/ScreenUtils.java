package com.valletro.aphrodite.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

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

    /** The height of the screen's bottom part that the window's visible frame leaves out. */
    public static int getKeyboardHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Anything hiding the bottom of the window counts, a navigation bar as well as the
        // keyboard. A frame that reaches past the screen gives 0.
        return Math.max(0, getScreenHeight(activity) - frame.bottom);
    }
}
