/*
 * Places every item in a cell of a rows x columns grid on its page, with pages one content width
 * apart, and shifts them all left by offsetX, the one piece of scroll state. Scrolling, layout and
 * scrollToPage change or clamp offsetX. fill then rebuilds the visible children, and updatePages
 * tells the listener when the page count or the nearest page changes. Snapping is left to callers,
 * which can use distanceToPage and pageSize.
 */
package com.valletro.aphrodite.common.widget.gift;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns, the pages side by side, and scrolls horizontally
 * between them; reports the page count and the page shown to its listener.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface PageListener {
        void onPageSizeChanged(int totalPage);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    /**
     * Horizontal scroll in px from the start of page 0, clamped to 0..maxOffset() on layout and on
     * scrolling.
     */
    private int offsetX;
    /**
     * -1 means nothing has been reported yet, so the first updatePages reports both values.
     */
    private int pageCount = -1;
    private int pageIndex = -1;
    private PageListener pageListener;

    /** orientation 1 is horizontal, the one way this manager pages. */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
        // Reset so that the new listener is told the current count and page at once.
        pageCount = -1;
        pageIndex = -1;
        updatePages();
    }

    public int getPageCount() {
        // Ceiling division: 9 items at 2 x 4 per page give (9 + 7) / 8 = 2 pages, and no items
        // give 0.
        return Math.max(0, (getItemCount() + rows * columns - 1) / (rows * columns));
    }

    public int getCurrentPageIndex() {
        int width = pageWidth();
        // Rounds to the nearest page: with width 1000, an offset of 1600 gives (1600 + 500) / 1000
        // = 2.
        return width <= 0 ? 0 : (offsetX + width / 2) / width;
    }

    public void scrollToPage(int page) {
        // Only the lower end is clamped here; the layout this requests clamps the offset to the
        // last page.
        offsetX = Math.max(0, page) * pageWidth();
        requestLayout();
    }

    /** Distance from where the grid stands to the page nearest it, or to the given page. */
    int distanceToPage(int page) {
        // A positive result means the content must scroll right: page 2 at width 1000 from offset
        // 1500 gives 500.
        return page * pageWidth() - offsetX;
    }

    int pageSize() {
        return rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pulls offsetX back when items were removed or the view shrank, so the view never rests
        // past the last page.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
        updatePages();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        // Returns only the distance actually moved, so at an edge RecyclerView sees the drag as
        // not consumed; from offset 0, a dx of -30 consumes 0.
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        updatePages();
        return consumed;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int page = targetPosition / (rows * columns);
        // Gives only the direction on x toward the target's page, as -1, 0 or 1.
        return new PointF(Integer.signum(distanceToPage(page)), 0);
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPage(position / (rows * columns));
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxOffset() {
        return Math.max(0, getPageCount() - 1) * pageWidth();
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every pass detaches all children and re-adds only the visible ones, so each scroll step
        // lays out the visible cells from scratch.
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Integer division drops the remainder: width 1000 and 3 columns give 333px cells and
        // leave 1px unused on each page.
        int itemWidth = width / columns;
        int itemHeight = height / rows;
        int perPage = rows * columns;
        for (int i = 0; i < getItemCount(); i++) {
            int inPage = i % perPage;
            // Item 10 with 2 x 4 per page falls on page 1, cell 2, row 0, column 2, so left =
            // padding + width + 2*itemWidth - offsetX.
            int left = getPaddingLeft() + (i / perPage) * width + (inPage % columns) * itemWidth - offsetX;
            // Cells wholly outside the view are skipped and never fetched from the recycler.
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            int top = getPaddingTop() + (inPage / columns) * itemHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            // Counting all but one cell as used limits the child to one cell's size, minus its
            // margins.
            measureChildWithMargins(view, width - itemWidth, height - itemHeight);
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
    }

    private void updatePages() {
        if (pageListener == null) {
            return;
        }
        int count = getPageCount();
        // The listener is called only when a value changes, not on every scroll step.
        if (count != pageCount) {
            pageCount = count;
            pageListener.onPageSizeChanged(count);
        }
        int index = getCurrentPageIndex();
        if (index != pageIndex) {
            pageIndex = index;
            pageListener.onPageSelect(index);
        }
    }
}
