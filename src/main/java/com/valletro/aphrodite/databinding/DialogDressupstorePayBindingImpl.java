/*
 * Binds the dress-up store payment dialog's views to typed references and has no data expressions.
 * mapBindings fills a 5-slot array using the ids in sViewsWithIds, and the private constructor
 * casts the slots for the superclass and keeps the root. mDirtyFlags, touched only under the
 * instance lock, records whether a rebind is pending. invalidateAll sets it and executeBindings
 * clears it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.R;
import com.xiaomi.gamecenter.sdk.ahy;
import androidx.databinding.DataBindingComponent;

public class DialogDressupstorePayBindingImpl extends ahy {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero means a rebind is pending; the constructor's invalidateAll changes this -1 to 0x1.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 holds the root.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.rcv, 2);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.tv_buy, 4);
    }

    public DialogDressupstorePayBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots are four ids plus the root. For example, tv_buy maps to 4, so bindings[4] is
        // passed as the first TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes,
                sViewsWithIds));
    }
    private DialogDressupstorePayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three TextView arguments come from slots 4, 3 and 1 in that order, so reordering
        // them would still compile but pass the wrong views.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        // Records this binding on the root view for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs after the synchronized block and schedules a call to executeBindings.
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
