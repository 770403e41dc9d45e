/*
 * Switches one overlay between three states. Hidden comes from reset; matching shows the animation
 * and hides the error; failed shows the error text and stops and hides the animation. The
 * animation and the error text are stacked at the same centre, so each show method hides the other
 * one. The constructor ends in reset, so the overlay starts hidden until showMatching or showError
 * is called.
 */
package com.valletro.aphrodite.voicematch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.widget.SiLottieAnimationView;

/**
 * Overlay of the voice-match result screen shown while a match is searched, or the match's
 * error with a retry.
 */
public class VoiceMatchLoadingView extends FrameLayout {
    /**
     * These fields are package-private, so only code in this package can reach the children
     * directly.
     */
    final SiLottieAnimationView matchingAnim;
    final TextView errorText;

    public VoiceMatchLoadingView(Context context) {
        this(context, null);
    }

    public VoiceMatchLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceMatchLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matchingAnim = new SiLottieAnimationView(context);
        errorText = new TextView(context);
        addView(matchingAnim, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reset();
    }

    /** A tap on the error runs the listener. */
    public void setRetryListener(View.OnClickListener listener) {
        errorText.setOnClickListener(listener);
    }

    /** Hidden, neither matching nor failed. */
    public void reset() {
        matchingAnim.cancelAnimation();
        errorText.setVisibility(GONE);
        setVisibility(GONE);
    }

    /** Shows the matching animation (played when animate). */
    public void showMatching(boolean animate) {
        setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
        // The animation is made visible again here because showError hides it.
        matchingAnim.setVisibility(VISIBLE);
        // With animate false, the animation is shown as it stands without being started.
        if (animate) {
            matchingAnim.playAnimation();
        }
    }

    public void showError(String message) {
        setVisibility(VISIBLE);
        // The animation is stopped before it is hidden so it does not keep running behind the
        // error.
        matchingAnim.cancelAnimation();
        matchingAnim.setVisibility(GONE);
        errorText.setText(message);
        errorText.setVisibility(VISIBLE);
    }
}
