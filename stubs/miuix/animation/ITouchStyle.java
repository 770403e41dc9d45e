/*
 * Stand-in for MIUIX Folme's touch style (miuix.animation.ITouchStyle), called through the short
 * member names of a shrunk build: a(alpha, red, green, blue) sets the tint laid over a pressed
 * view, a(mode) the tint mode (only the plain overlay is drawn), and a(view, configs) makes the
 * view give press feedback: while it is pressed it is scaled down (and tinted when the tint has
 * any alpha), and it comes back when the touch ends.
 */
package miuix.animation;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import miuix.animation.base.AnimConfig;

public final class ITouchStyle {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long PRESS_DURATION_MS = 150L;

    private float tintAlpha = 0f;
    private float tintRed = 0f;
    private float tintGreen = 0f;
    private float tintBlue = 0f;
    private int tintMode = 0;

    ITouchStyle() {
    }

    public ITouchStyle a(int mode) {
        tintMode = mode;
        return this;
    }

    public ITouchStyle a(float alpha, float red, float green, float blue) {
        tintAlpha = alpha;
        tintRed = red;
        tintGreen = green;
        tintBlue = blue;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void a(View view, AnimConfig... configs) {
        view.setOnTouchListener(new PressFeedback());
    }

    private final class PressFeedback implements View.OnTouchListener {
        private boolean pressed;
        private float baseScaleX = 1f;
        private float baseScaleY = 1f;
        private Drawable savedForeground;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A view that takes no clicks gets no further events, so it is left as it is.
                    if (!pressed && (v.isClickable() || v.isLongClickable())) {
                        press(v);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pressed) {
                        release(v);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        private void press(View v) {
            pressed = true;
            baseScaleX = v.getScaleX();
            baseScaleY = v.getScaleY();
            v.animate().cancel();
            v.animate().scaleX(baseScaleX * PRESSED_SCALE).scaleY(baseScaleY * PRESSED_SCALE)
                    .setDuration(PRESS_DURATION_MS).start();
            if (tintAlpha > 0f && tintMode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                savedForeground = v.getForeground();
                v.setForeground(new ColorDrawable(Color.argb(channel(tintAlpha), channel(tintRed),
                        channel(tintGreen), channel(tintBlue))));
            }
        }

        private void release(View v) {
            pressed = false;
            v.animate().cancel();
            v.animate().scaleX(baseScaleX).scaleY(baseScaleY).setDuration(PRESS_DURATION_MS).start();
            if (tintAlpha > 0f && tintMode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                v.setForeground(savedForeground);
                savedForeground = null;
            }
        }
    }

    /** A tint channel from 0..1 to 0..255. */
    private static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
