/*
 * Holds the three views of the apply-list dialog that code reaches by field, set once in the
 * constructor; the layout's other views stay reachable only through the root.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the order room's apply list (dialog_order_requestlist): title, list of applicants and
 * the apply/cancel button.
 */
public abstract class DialogOrderRequestlistBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout listLayout;
    @NonNull
    public final TextView applyBtn;

    /**
     * A subclass passes views already found in the inflated root, and _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected DialogOrderRequestlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, LinearLayout listLayout, TextView applyBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.listLayout = listLayout;
        this.applyBtn = applyBtn;
    }
}
