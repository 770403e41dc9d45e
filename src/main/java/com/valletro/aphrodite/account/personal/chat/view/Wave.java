/*
 * Draws five vertical bars and, between start and stop, redraws them every 100 ms with heights
 * that follow a sine over a phase counter. It schedules itself through its Callback, so it
 * animates only while a view hosts it.
 */
package com.valletro.aphrodite.account.personal.chat.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** The bars beside the record button, moving while recording; direction 1 grows to the left. */
public class Wave extends Drawable implements Animatable, Runnable {
    private final int direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int phase;

    public Wave(int direction) {
        this.direction = direction;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int bars = 5;
        // Bars and gaps share one width: bounds 100 px wide give w = 10, with bars at 0, 20, 40,
        // 60 and 80.
        float w = getBounds().width() / (bars * 2f);
        float h = getBounds().height();
        for (int i = 0; i < bars; i++) {
            // Direction 1 reverses the index, which mirrors the pattern so that it travels the
            // other way.
            int index = direction == 1 ? bars - 1 - i : i;
            // Heights range from 0.3 to 1 of the height, centred vertically, and at rest every bar
            // is 0.3. Phase 0 with index 2 gives |sin 1.6|, close to 1, so that bar is nearly
            // full.
            float level = running ? 0.3f + 0.7f * Math.abs((float) Math.sin((phase + index) * 0.8)) : 0.3f;
            float left = getBounds().left + i * 2 * w;
            canvas.drawRect(left, h * (1 - level) / 2, left + w, h * (1 + level) / 2, paint);
        }
    }

    @Override
    public void start() {
        // The guard stops a second start from scheduling a second chain of frames.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + 100);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
        // Redraws once more so the bars drop back to the rest height.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        phase++;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + 100);
        }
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
