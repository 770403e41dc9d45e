package com.valletro.aphrodite.common.widget.rank;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Span over a piece of text that takes taps of its own: MarqueeView's movement method hands a tap
 * on it to onClick, which calls mOnClick.
 */
public class ReplaceSpan extends ReplacementSpan {
    public View.OnClickListener mOnClick;

    /**
     * Runs mOnClick whatever isDown and the position say, and does nothing while mOnClick is null.
     */
    public void onClick(TextView widget, Spannable buffer, boolean isDown, int x, int y, int line, int offset) {
        if (mOnClick != null) {
            mOnClick.onClick(widget);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width of the covered text rounded up, so the line is laid out as if the span were
        // absent.
        return (int) Math.ceil(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // Draws the covered text unchanged, with the line's paint.
        canvas.drawText(text, start, end, x, y, paint);
    }
}
