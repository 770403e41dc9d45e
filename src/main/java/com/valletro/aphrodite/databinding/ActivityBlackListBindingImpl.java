package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for the block list screen: only the LinearLayout root is mapped, and there are no bound expressions.
 */
public class ActivityBlackListBindingImpl extends ActivityBlackListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits are set, so the binding counts as pending from construction on; the constructor
     * then narrows this to the one flag.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        // No view with an id is mapped, so there is no lookup table.
        sViewsWithIds = null;
    }

    public ActivityBlackListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 1 is the root alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes,
                sViewsWithIds));
    }
    private ActivityBlackListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                );
        this.mRootView = (LinearLayout) bindings[0];
        // Clears the binding tag the layout gave the root, once the root has been mapped.
        this.mRootView.setTag(null);

        // Stores this binding on the root view, so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and stands for the whole layout.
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
            return false;
        }
    }

    // No observed fields in this layout, so nothing ever changes.
    @Override
    public final boolean onFieldChange(int localFieldId, Object dummyOldObject, int fieldId) {
        return false;
    }

    // The layout has no bound expressions; only the dirty flags are cleared.
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
