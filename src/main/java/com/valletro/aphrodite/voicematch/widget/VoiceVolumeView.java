/*
 * Scales every bar to the largest value in data so that the tallest bar fills the view's height,
 * and centres the bars vertically. Each bar takes half of its slot's width, and the other half is
 * left as a gap.
 */
package com.valletro.aphrodite.voicematch.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a voice's waveform as bars; while the animator runs, the bars up to its fraction are
 * drawn in the played colour.
 */
public class VoiceVolumeView extends View {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int[] data;

    public VoiceVolumeView(Context context) {
        this(context, null);
    }

    public VoiceVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setInterpolator(new LinearInterpolator());
        // Every animator frame redraws the view, which moves the played colour along the bars.
        animator.addUpdateListener(a -> invalidate());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.length == 0) {
            return;
        }
        float step = getWidth() / (float) data.length;
        // Starting at 1 keeps the divisor above zero when every value is 0.
        int max = 1;
        for (int value : data) {
            max = Math.max(max, value);
        }
        // For example, 40 bars with the animator at 0.5 colour the first 20 in the played colour.
        int played = (int) (data.length * (float) animator.getAnimatedValue());
        for (int i = 0; i < data.length; i++) {
            paint.setColor(i < played ? 0xFF8C6BFF : 0x80FFFFFF);
            // This is half the bar's height. In a view 200 high with a max of 50, a value of 25
            // gives 50, so the bar spans 50 above and 50 below the middle.
            float half = getHeight() * data[i] / (2f * max);
            canvas.drawRect(i * step, getHeight() / 2f - half, i * step + step / 2, getHeight() / 2f + half, paint);
        }
    }
}
