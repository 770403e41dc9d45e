package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A card whose rounded outline is drawn over its content with a stroke of the set colour and
 * width; a width of 0 draws none.
 */
public class StrokeCardView extends CardView {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF strokeRect = new RectF();

    public StrokeCardView(Context context) {
        this(context, null);
    }

    public StrokeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A Paint width of 0 would draw a one-pixel hairline, so dispatchDraw treats 0 as "no
        // stroke" and draws nothing.
        strokePaint.setStrokeWidth(0);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * The width is in pixels.
     */
    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the outline lies over the content.
        super.dispatchDraw(canvas);
        float width = strokePaint.getStrokeWidth();
        if (width <= 0) {
            return;
        }
        // The stroke is centred on its path, so the path runs half a width inside the edge.
        float half = width / 2;
        strokeRect.set(half, half, getWidth() - half, getHeight() - half);
        // The radius shrinks by half a width so the outer edge of the stroke follows the card's
        // corner. For example, radius 16 with width 4 gives 14. The radius never goes below 0.
        float radius = Math.max(0, getRadius() - half);
        canvas.drawRoundRect(strokeRect, radius, radius, strokePaint);
    }
}
