/*
 * Wraps a top and a bottom ViewStubProxy, letting callers inflate either stub on demand through
 * its proxy.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class ViewStubPairBinding extends ViewDataBinding {
    @NonNull
    public final ViewStubProxy stubBottom;

    @NonNull
    public final ViewStubProxy stubTop;

    /**
     * stubTop comes before stubBottom in the arguments, though it is declared after it.
     */
    protected ViewStubPairBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewStubProxy stubTop, ViewStubProxy stubBottom) {
        super(_bindingComponent, _root, 0);
        this.stubTop = stubTop;
        this.stubBottom = stubBottom;
    }
}
