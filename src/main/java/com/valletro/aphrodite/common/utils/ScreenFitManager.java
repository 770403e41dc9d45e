package com.valletro.aphrodite.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales the display density so that a design width (or height) fills the screen. The app sets
 * the fields at start; fitScreen applies the target density to a context's resources.
 */
public final class ScreenFitManager {
    private static final ScreenFitManager INSTANCE = new ScreenFitManager();

    public enum Fit {
        WIDTH,
        HEIGHT
    }

    public Fit fit;
    public float designWidth;
    public int screenHeight;
    /**
     * The screen width in pixels; the app sets it at start from its display metrics.
     */
    public int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public float fontScale;
    public int originalDensityDpi;
    public float originalDensity;
    public float originalScaledDensity;
    /**
     * fitScreen copies targetDensity, targetDensityDpi and targetScaledDensity as they are, so all
     * three must be set together.
     */
    public float targetDensity;
    public int targetDensityDpi;
    public float targetScaledDensity;

    private ScreenFitManager() {
    }

    public static ScreenFitManager getInstance() {
        return INSTANCE;
    }

    /** Gives the context's display metrics the fitted density, once the app has computed it. */
    public void fitScreen(Context context) {
        // Until the app sets targetDensity, which defaults to 0, the metrics are left alone.
        if (targetDensity <= 0) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Changes the context's metrics in place; whatever reads them afterwards sees the fitted
        // density.
        metrics.density = targetDensity;
        metrics.densityDpi = targetDensityDpi;
        metrics.scaledDensity = targetScaledDensity;
    }
}
