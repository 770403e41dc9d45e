package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_broadcast_seatlayout_item2; no code looks up its views, so it holds only the root.
 */
public abstract class LayoutBroadcastSeatlayoutItem2Binding extends ViewDataBinding {
    /**
     * Protected, so only a subclass builds it; all three arguments pass unchanged to
     * ViewDataBinding.
     */
    protected LayoutBroadcastSeatlayoutItem2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
