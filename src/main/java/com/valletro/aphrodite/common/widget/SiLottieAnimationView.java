package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The app's Lottie animation view, used wherever a screen plays a Lottie animation.
 */
public class SiLottieAnimationView extends LottieAnimationView {
    /**
     * Adds nothing to LottieAnimationView. The three constructors let it be built in code and
     * inflated from layouts.
     */
    public SiLottieAnimationView(Context context) {
        super(context);
    }

    public SiLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
