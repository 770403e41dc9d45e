/*
 * Draws a badge: the background drawable stretched over the current bounds, then the text centred
 * both ways in bold white 10dp type. The wanted size is measured once in the constructor and
 * reported as the intrinsic width and height, giving the text 6dp padding on each side at a fixed
 * 16dp height. Alpha and the colour filter reach only the text paint, not the background.
 */
package com.valletro.aphrodite.common.widget.rank;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.DensityUtil;

/**
 * A level badge: the text (e.g. "Lv.23") in white on a background drawable, sized to the text.
 * dWidth and dHeight are the size it wants.
 */
public class LevelDrawable extends Drawable {
    public final int dWidth;
    public final int dHeight;

    private final String text;
    private final Drawable background;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelDrawable(String text, int backgroundId) {
        this.text = text;
        // ContextCompat.getDrawable may return null; draw checks for that and then shows only the
        // text.
        background = ContextCompat.getDrawable(AppContextProvider.getContext(), backgroundId);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setTextSize(DensityUtil.dp2px(10f));
        paint.setTextAlign(Paint.Align.CENTER);
        // For example, if the text measures 30.4px and 6dp is 18px, ceil gives 31, plus 36, for a
        // width of 67px.
        dWidth = (int) Math.ceil(paint.measureText(text)) + 2 * DensityUtil.dp2px(6f);
        dHeight = DensityUtil.dp2px(16f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            // The background is resized on every draw, so it follows whatever bounds the host has
            // set.
            background.setBounds(bounds);
            background.draw(canvas);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is placed so that the midpoint of ascent and descent lands on the bounds'
        // centre; because ascent is negative, the baseline sits below the centre.
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
        // With CENTER alignment, x marks the middle of the text.
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return dWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return dHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
