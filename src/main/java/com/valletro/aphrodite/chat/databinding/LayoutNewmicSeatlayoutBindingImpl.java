/*
 * Binds a merge layout that inflates into several top-level views rather than one root.
 * mapBindings runs over the whole roots array into a one-slot result, whose slot 0 is the
 * FrameLayout carrying the layout tag. setRootTag(roots) then records the binding on each
 * top-level view. There is no data, so the one dirty bit only tracks whether a pass is pending.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.LayoutNewmicSeatlayoutBinding;

/**
 * Binding for the merge layout layout_newmic_seatlayout: its one top-level view, with no views bound by id
 * and no data expressions.
 */
public class LayoutNewmicSeatlayoutBindingImpl extends LayoutNewmicSeatlayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutNewmicSeatlayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View[] roots) {
        // roots must contain the tagged FrameLayout; if it is absent, slot 0 stays null and the
        // setTag call in the private constructor throws.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, sIncludes, sViewsWithIds));
    }
    private LayoutNewmicSeatlayoutBindingImpl(DataBindingComponent bindingComponent, android.view.View[] roots, Object[] bindings) {
        // A merge layout: the base gets the first top-level view, the tagged one.
        super(bindingComponent, roots[0], 0);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(roots);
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
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False: with zero observed fields, nothing can report a change.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
