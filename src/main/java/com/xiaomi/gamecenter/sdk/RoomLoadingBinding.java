/*
 * Holds a loading screen's FrameLayout container and its RoomLoadingLayout, both final and set
 * once in the constructor.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.room2.view.RoomLoadingLayout;

public abstract class RoomLoadingBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RoomLoadingLayout loadingLayout;

    /**
     * The container comes before loadingLayout in the arguments, and both are marked non-null.
     */
    protected RoomLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, RoomLoadingLayout loadingLayout) {
        super(_bindingComponent, _root, 0);
        this.container = container;
        this.loadingLayout = loadingLayout;
    }
}
