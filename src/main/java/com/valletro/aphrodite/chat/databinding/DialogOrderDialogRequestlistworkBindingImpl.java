/*
 * Builds a binding that exposes two child views found by id and refreshes nothing. The static
 * table sends each id to a slot, and mapBindings fills a three-slot array from the inflated tree.
 * The constructor hands slots 1 and 2 to the base class and keeps slot 0 as the root. The dirty
 * flag then follows the usual cycle: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.DialogOrderDialogRequestlistworkBinding;

/**
 * Binds the order room host's work list dialog: root in slot 0, title and list by id. The
 * layout has no variables.
 */
public class DialogOrderDialogRequestlistworkBindingImpl extends DialogOrderDialogRequestlistworkBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array; slot 0 stays with the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.list_layout, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogOrderDialogRequestlistworkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Three slots: the root, plus the views at slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogOrderDialogRequestlistworkBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The casts throw ClassCastException if the layout gives those ids other view types.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
    protected final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
