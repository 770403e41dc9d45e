package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.common.widget.SiLottieAnimationView;

/**
 * Generated base of MatchGuideLayoutBindingImpl (match_guide_layout): the two steps of the match
 * guide overlay.
 */
public abstract class aid extends ViewDataBinding {
    // match_left
    @NonNull
    public final SiLottieAnimationView e;

    // match_right
    @NonNull
    public final SiLottieAnimationView f;

    /**
     * e is match_left and f is match_right; each is its own view, so each can be started or hidden
     * on its own.
     */
    protected aid(Object _bindingComponent, View _root, int _localFieldCount, SiLottieAnimationView e, SiLottieAnimationView f) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
    }
}
