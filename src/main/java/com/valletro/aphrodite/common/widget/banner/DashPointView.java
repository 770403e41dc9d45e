/*
 * Draws a row of round-capped dashes from its own copies of the page count and selection. The
 * overridden setters record these values before handing on to ActivityPointView for visibility,
 * relayout and redraw, and this class replaces the parent's measuring and drawing.
 */
package com.valletro.aphrodite.common.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The room page banner's indicator: a short dash a page, the current one longer and white.
 */
public class DashPointView extends ActivityPointView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    /**
     * These copy the parent's private fields so that onMeasure and onDraw here can read them.
     */
    private int count;
    private int selected;

    public DashPointView(Context context) {
        super(context);
        unit = 4f * context.getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is half a unit thick, and the round caps stick out a quarter unit past each
        // end of a dash.
        paint.setStrokeWidth(unit / 2);
    }

    @Override
    public void setCount(int count) {
        this.count = count;
        super.setCount(count);
    }

    @Override
    public void setSelected(int position) {
        this.selected = position;
        super.setSelected(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three pages at unit 8px give a width of (3+1)*2*8 = 64px. The drawing needs the 4px
        // start offset, dashes of 8+16+8 = 32px and two 8px gaps, which ends at 52px plus the cap.
        int width = (int) Math.ceil((count + 1) * 2 * unit);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (2 * unit), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts half a unit in so the first round cap stays inside the view.
        float x = unit / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float length = i == selected ? 2 * unit : unit;
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawLine(x, y, x + length, y, paint);
            x += length + unit;
        }
    }
}
