package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the order room host's work list (dialog_order_dialog_requestlistwork): title and the
 * list of both queues.
 */
public abstract class DialogOrderDialogRequestlistworkBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout listLayout;

    /**
     * The views arrive already found in the layout. Both fields are final and non-null, so the
     * layout must hold both views.
     */
    protected DialogOrderDialogRequestlistworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, LinearLayout listLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.listLayout = listLayout;
    }
}
