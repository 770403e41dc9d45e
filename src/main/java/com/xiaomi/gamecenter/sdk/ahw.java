package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Generated base of ActivityPublishaudiotrackpreviewBindingImpl (activity_publishaudiotrackpreview):
 * the preview screen's root, its content and the edit button.
 */
public abstract class ahw extends ViewDataBinding {
    // fl_content
    @NonNull
    public final FrameLayout e;

    // root view
    @NonNull
    public final FrameLayout f;

    // ll_all_content
    @NonNull
    public final LinearLayout g;

    // tv_edit
    @NonNull
    public final TextView h;

    /**
     * Parameters come in field order. e and f are both FrameLayouts, so swapping the content and
     * the root would still compile.
     */
    protected ahw(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout e, FrameLayout f, LinearLayout g, TextView h) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
