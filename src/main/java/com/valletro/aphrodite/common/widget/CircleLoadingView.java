package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/** A small spinning circle shown while a voice message loads. */
public class CircleLoadingView extends ProgressBar {
    /**
     * Only the constructor that layout inflation uses.
     */
    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        // A linear interpolator gives a constant speed, with no easing in or out.
        setInterpolator(new LinearInterpolator());
    }
}
