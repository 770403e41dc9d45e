package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

/**
 * Shows popup windows anchored to a view.
 */
public final class PopupWindowHelper {
    private PopupWindowHelper() {
    }

    /** Drops the window below anchor, offset by xoff/yoff and aligned to anchor by gravity. */
    public static void showAsDropDown(PopupWindow window, View anchor, int xoff, int yoff, int gravity) {
        // The compat call also applies gravity on platform versions whose showAsDropDown has no
        // gravity overload.
        PopupWindowCompat.showAsDropDown(window, anchor, xoff, yoff, gravity);
    }
}
