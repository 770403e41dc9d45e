package com.valletro.aphrodite.chat.room.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose smoothScrollToPosition glides at a steady, slower speed and ends with the
 * target row at the bottom, as new room messages arrive.
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /** Milliseconds to scroll one inch. */
    private static final float MILLISECONDS_PER_INCH = 50f;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A negative target is ignored, as with an empty list where size minus one is -1.
        if (position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel is 50 divided by the screen's dpi. At 480 dpi that is
                // about 0.104 ms, so 1000 pixels take about 104 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Ends with the target row at the bottom edge, whichever way the list scrolls.
                return SNAP_TO_END;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
