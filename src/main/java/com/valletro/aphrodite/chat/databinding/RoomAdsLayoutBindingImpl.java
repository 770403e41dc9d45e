/*
 * Binds a layout whose root LinearLayout holds two view stubs, wrapping each stub in a
 * ViewStubProxy so the layout it inflates later can be bound too. The constructor maps the views,
 * links both proxies back to this binding and marks itself dirty. executeBindings then pushes
 * pending work into whichever stub layouts have been inflated. A single dirty bit tracks whether a
 * rebind is owed.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.ViewStubPairBinding;

public class RoomAdsLayoutBindingImpl extends ViewStubPairBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers index the array that mapBindings fills: the ViewStub with this id lands at
        // bindings[1] and the other at bindings[2]. Slot 0 is the root found by its tag, so the
        // array needs 3 entries.
        sViewsWithIds.put(R.id.viewStub_common, 1);
        sViewsWithIds.put(R.id.viewStub_discovery, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RoomAdsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RoomAdsLayoutBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Linking each proxy to this binding ties a layout inflated from the stub to this parent;
        // until that inflation, getBinding on the proxy returns null.
        this.stubTop.setContainingBinding(this);
        this.stubBottom.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // A stub not yet inflated, or inflated into a layout without a binding, gives null and is
        // skipped; an inflated one has its own pending bindings run now, after this binding's flag
        // is already cleared.
        if (this.stubTop.getBinding() != null) {
            executeBindingsOn(stubTop.getBinding());
        }
        if (this.stubBottom.getBinding() != null) {
            executeBindingsOn(stubBottom.getBinding());
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
