/*
 * Reads all page state from PagerGridLayoutManager through getCurrentPageIndex, distanceToPage,
 * getPageCount and pageSize. Snapping is always horizontal, with a vertical distance of 0. A fling
 * target is returned as the adapter position of a page's first item.
 */
package com.valletro.aphrodite.common.widget.gift;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/** Brings a PagerGridLayoutManager to rest on a whole page: the nearest, or the next one flung to. */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // The target view is ignored; the distance is always to the start of the current page.
        return new int[]{manager.distanceToPage(manager.getCurrentPageIndex()), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.getChildCount() > 0 ? layoutManager.getChildAt(0) : null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.getCurrentPageIndex();
        int distance = manager.distanceToPage(page);
        // A positive velocityX moves on one page only when distance is 0 or less. A negative
        // velocityX moves back one page only when distance is 0 or more. Otherwise the current
        // page is kept.
        if (velocityX > 0 && distance <= 0) {
            page++;
        } else if (velocityX < 0 && distance >= 0) {
            page--;
        }
        page = Math.max(0, Math.min(manager.getPageCount() - 1, page));
        // For example, with 3 pages of 8 items, a fling past the last page clamps to page 2 and
        // returns position 16.
        return page < 0 ? RecyclerView.NO_POSITION : page * manager.pageSize();
    }
}
