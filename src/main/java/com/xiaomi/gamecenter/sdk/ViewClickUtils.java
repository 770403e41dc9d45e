package com.xiaomi.gamecenter.sdk;

import android.view.View;

/**
 * Click listeners that ignore a second click within 500 ms of the first.
 */
public final class ViewClickUtils {
    private ViewClickUtils() {
    }

    /**
     * Each call has its own last time, so two views never block each other's clicks.
     */
    public static void setOnClick(View view, View.OnClickListener listener) {
        // Starting at -500 lets the first click through: at now = 0, 0 - (-500) = 500, which is
        // not below 500.
        final long[] last = {-500};
        view.setOnClickListener(v -> {
            long now = android.os.SystemClock.elapsedRealtime();
            if (now - last[0] >= 500) {
                last[0] = now;
                listener.onClick(v);
            }
        });
    }
}
