// Stand-in for RecyclerViewItemDecoration's RecyclerViewDivider (com.zyyoona7.itemdecoration), which
// no registry serves: a linear list's divider, with the short member names of a shrunk build.
package com.zyyoona7.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the divider size after each item, along the list's orientation, filled with the
 * colour unless the divider is only space; the start inset shortens the line at its start.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final int startInset;
    private final boolean hideLast;
    private final Paint paint;

    private RecyclerViewDivider(Builder builder) {
        size = builder.size;
        startInset = builder.startInset;
        hideLast = builder.hideLast;
        paint = builder.space ? null : new Paint();
        if (paint != null) {
            paint.setColor(builder.color);
        }
    }

    /** linear(): a builder for a linear list's divider. */
    public static Builder a() {
        return new Builder();
    }

    /** addTo(recyclerView). */
    public void a(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return !hideLast || parent.getAdapter() == null || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            return;
        }
        if (isVertical(parent)) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + startInset, top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                float left = child.getRight() + params.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop() + startInset,
                        left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    public static class Builder {
        private int size = 1;
        private int color = Color.LTGRAY;
        private boolean hideLast;
        private int startInset;
        private boolean space;

        /** asSpace(): the divider is only a gap, nothing is drawn. */
        public Builder a() {
            space = true;
            return this;
        }

        /** color(int). */
        public Builder a(int color) {
            this.color = color;
            return this;
        }

        /** hideLastDivider(). */
        public Builder b() {
            hideLast = true;
            return this;
        }

        /** dividerSize(px). */
        public Builder b(int size) {
            this.size = size;
            return this;
        }

        /** build(). */
        public RecyclerViewDivider c() {
            return new RecyclerViewDivider(this);
        }

        /** marginStart(px). */
        public Builder c(int startInset) {
            this.startInset = startInset;
            return this;
        }
    }
}
