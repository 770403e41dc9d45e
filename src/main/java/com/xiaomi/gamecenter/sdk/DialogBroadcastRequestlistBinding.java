package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_broadcast_requestlist; no code looks up its views, so it holds only the root.
 */
public abstract class DialogBroadcastRequestlistBinding extends ViewDataBinding {
    /**
     * Only the generated binding of the layout calls this. The arguments go straight to
     * ViewDataBinding.
     */
    protected DialogBroadcastRequestlistBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
