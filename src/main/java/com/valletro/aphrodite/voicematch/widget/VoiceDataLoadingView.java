/*
 * Builds two centred layers in code: one holding the loading animation and one holding the error
 * text. The error layer starts hidden, and so does the whole overlay. showLoading makes the
 * overlay visible with only the loading layer and starts the animation; hideLoading stops it and
 * hides everything. No method here shows the error layer; since the fields are public, callers set
 * its text and visibility themselves.
 */
package com.valletro.aphrodite.voicematch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.widget.SiLottieAnimationView;

/**
 * Overlay of the voice-match result screen: a loading animation while the user's voice loads,
 * or the error text with a retry.
 */
public class VoiceDataLoadingView extends FrameLayout {
    public final SiLottieAnimationView loadingAnim;
    public final LinearLayout loadingLayout;
    public final LinearLayout errorLayout;
    public final TextView errorText;

    public VoiceDataLoadingView(Context context) {
        this(context, null);
    }

    public VoiceDataLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceDataLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingLayout = new LinearLayout(context);
        loadingAnim = new SiLottieAnimationView(context);
        loadingLayout.addView(loadingAnim);
        errorLayout = new LinearLayout(context);
        errorText = new TextView(context);
        errorLayout.addView(errorText);
        errorLayout.setVisibility(GONE);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(loadingLayout, center);
        // The error layer gets a copy of the centred params rather than the same object, so the
        // two children don't share one.
        addView(errorLayout, new LayoutParams(center));
        setVisibility(GONE);
    }

    /** A tap on the error runs the listener. */
    public void setRetryListener(View.OnClickListener listener) {
        errorLayout.setOnClickListener(listener);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // The error layer is hidden first, so a retry after a failure shows only the animation.
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        loadingAnim.playAnimation();
    }

    public void hideLoading() {
        // The animation is cancelled so that it does not keep running while the overlay is hidden.
        loadingAnim.cancelAnimation();
        setVisibility(GONE);
    }
}
