package com.valletro.aphrodite.common.widget.gift;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView inside a ViewPager: it keeps a horizontal drag while it can still scroll that
 * way and hands it to the pager at its ends.
 */
public class PagerNestedRecyclerView extends RecyclerView {
    private float lastX;

    public PagerNestedRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The gesture is claimed from the pager as soon as it starts.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - lastX;
            // A finger moving right scrolls toward the start (-1). Once that side can scroll no
            // further, the pager may take the drag.
            if (dx != 0 && !canScrollHorizontally(dx > 0 ? -1 : 1)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Stored for every event, so dx is always measured from the previous one.
        lastX = ev.getX();
        return super.dispatchTouchEvent(ev);
    }
}
