package com.valletro.aphrodite.common.utils;

import android.content.res.Resources;

/**
 * The screen size that layouts scale their pixel sizes to.
 */
public final class ScreenFitManager {
    private static final ScreenFitManager INSTANCE = new ScreenFitManager();

    /**
     * The screen width in pixels; the app sets it at start from its display metrics.
     */
    public int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private ScreenFitManager() {
    }

    public static ScreenFitManager getInstance() {
        return INSTANCE;
    }
}
