package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_newmic_seatlayout_item; no code looks up its views, so it holds only the root.
 */
public abstract class LayoutNewmicSeatlayoutItemBinding extends ViewDataBinding {
    /**
     * Protected, so only a subclass builds it; all three arguments pass unchanged to
     * ViewDataBinding.
     */
    protected LayoutNewmicSeatlayoutItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
