/*
 * Draws a square drawable inside text, centred on the middle of the text instead of sitting on the
 * baseline. The constructor sizes the drawable once, as spanSize by spanSize. getSize returns that
 * width and, when asked, rewrites the line's font metrics so the line is tall enough for the
 * centred box. draw then moves the canvas so the drawable's top sits half its size above the same
 * middle point.
 */
package com.xiaomi.gamecenter.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;

public final class CenteredImageSpan extends DynamicDrawableSpan {
    private final Drawable drawable;
    private final float     size;

    public CenteredImageSpan(Drawable drawable,float spanSize) {
        super();
        this.drawable = drawable;
        // The casts truncate, so a spanSize of 24.7 gives 24 x 24 bounds while size keeps 24.7.
        this.drawable.setBounds(0, 0, (int) spanSize, (int) spanSize);
        this.size = spanSize;
    }

    @Override
    public final Drawable getDrawable() {
        return drawable;
    }

    @Override
    public final int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fontMetricsInt) {

        if (fontMetricsInt != null) {
            // Center the span's box on the middle of the text line
            Paint.FontMetrics fm     = paint.getFontMetrics();
            float             fontSize = fm.descent - fm.ascent;
            // Example: with ascent -28 and descent 8, fontSize is 36 and centerY is -10.
            float             centerY  = fm.ascent + fontSize / 2;

            // Continuing the example with size 20: ascent becomes -20 and bottom becomes 0, a box
            // exactly 20 high around -10.
            fontMetricsInt.ascent  = (int) (centerY - size / 2);
            fontMetricsInt.top     = fontMetricsInt.ascent;
            fontMetricsInt.bottom  = (int) (centerY + size / 2);
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }

        // The reported width is the side length, truncated the same way as the bounds.
        return (int) size;
    }

    @Override
    public final void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top
            , final int y, final int bottom, @NonNull final Paint paint) {
        Drawable b  = getDrawable();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float             fontSize = fm.descent - fm.ascent;
        // y is the baseline, so y plus descent is the bottom of the text, and subtracting half the
        // text height gives its middle. For example, y 100, descent 8 and height 36 give 90.
        float             centerY  = y + fm.descent - fontSize / 2;

        float             transY   = centerY - size / 2;
        // The save and restore keep this translation from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
