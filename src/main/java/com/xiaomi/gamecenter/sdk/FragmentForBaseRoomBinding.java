package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_for_base_room; no code looks up its views, so it holds only the root.
 */
public abstract class FragmentForBaseRoomBinding extends ViewDataBinding {
    /**
     * Only the generated binding calls this. The arguments go straight to ViewDataBinding.
     */
    protected FragmentForBaseRoomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
