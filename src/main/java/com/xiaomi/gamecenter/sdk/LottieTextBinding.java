/*
 * Data-binding holder that exposes a layout's text view and Lottie animation view as final fields
 * set once.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.common.widget.SiLottieAnimationView;

public abstract class LottieTextBinding extends ViewDataBinding {
    @NonNull
    public final SiLottieAnimationView lottieView;

    @NonNull
    public final TextView textView;

    /**
     * Subclasses pass the two child views they found in the inflated root, and neither field
     * changes afterwards.
     */
    protected LottieTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView, SiLottieAnimationView lottieView) {
        super(_bindingComponent, _root, 0);
        this.textView = textView;
        this.lottieView = lottieView;
    }
}
