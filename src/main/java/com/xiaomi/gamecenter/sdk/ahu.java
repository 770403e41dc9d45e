package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.valletro.aphrodite.common.widget.ToolBar;

/**
 * Generated base of ActivityOrderCenterBindingImpl (activity_order_center): the order centre's
 * toolbar, the switch with its background and the order list.
 */
public abstract class ahu extends ViewDataBinding {
    // rv_order_center
    @NonNull
    public final RecyclerView e;

    // sc_toggle
    @NonNull
    public final SwitchButton f;

    // toolbar
    @NonNull
    public final ToolBar g;

    // v_sc_bg
    @NonNull
    public final View h;

    /**
     * Parameters come in the same order as the fields and are stored once. _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected ahu(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView e, SwitchButton f, ToolBar g, View h) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
