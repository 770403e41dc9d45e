/*
 * Keeps the purchase dialog's list and three text views as final fields set once, so the dialog
 * code uses them without lookups by id.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Generated base of DialogDressupstorePayBindingImpl (dialog_dressupstore_pay): the dress-up
 * purchase dialog.
 */
public abstract class ahy extends ViewDataBinding {
    // rcv
    @NonNull
    public final RecyclerView e;

    // tv_buy
    @NonNull
    public final TextView f;

    // tv_cancel
    @NonNull
    public final TextView g;

    // tv_title
    @NonNull
    public final TextView h;

    /**
     * Three TextView parameters sit in a row, so buy, cancel and title can be swapped without a
     * compile error.
     */
    protected ahy(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView e, TextView f, TextView g, TextView h) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
