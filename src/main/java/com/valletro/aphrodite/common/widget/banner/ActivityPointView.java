/*
 * Draws one dot per page from the page count and selected position that the banner passes in
 * through setCount and setSelected. Each setter only stores its value and asks for a new layout or
 * draw, and onMeasure and onDraw work out the geometry from those two fields.
 */
package com.valletro.aphrodite.common.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The banner's page indicator: one dot a page, the current one white, the others grey; hidden
 * for a single page.
 */
public class ActivityPointView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int selected;

    public ActivityPointView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 2.5f * density;
        gap = 5f * density;
    }

    public void setCount(int count) {
        this.count = count;
        // A count of 0 or 1 hides the view, and GONE also takes it out of the layout.
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public void setSelected(int position) {
        this.selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For three pages at density 2 the radius is 5px and the gap 10px, so the width is 3*10 +
        // 2*10 = 50px; the height adds one gap to a dot's diameter.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = (int) Math.ceil(2 * radius + gap);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Only the index equal to selected gets the bright colour, so a selected value outside
            // 0..count-1 leaves every dot dim.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            // Each dot's centre sits one diameter plus one gap after the previous one, starting
            // one radius in from the left edge.
            canvas.drawCircle(radius + i * (2 * radius + gap), getHeight() / 2f, radius, paint);
        }
    }
}
