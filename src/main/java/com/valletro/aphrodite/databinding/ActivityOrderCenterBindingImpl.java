/*
 * Binds the order center layout's inflated views to typed references and carries no data
 * expressions. The public constructor has mapBindings collect views by the ids in sViewsWithIds,
 * and the private one casts them and passes them to the superclass. The only changing state is
 * mDirtyFlags. invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero, always under the instance lock.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.valletro.aphrodite.common.widget.ToolBar;
import com.valletro.heyyhi.R;
import com.xiaomi.gamecenter.sdk.ahu;
import androidx.databinding.DataBindingComponent;

public class ActivityOrderCenterBindingImpl extends ahu {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the binding counts as pending from the start; the
     * constructor's invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1;

    private final ConstraintLayout mRootView;

    static {
        sIncludes = null;
        // Each entry pairs a view id with its slot in the bindings array; slot 0 holds the root,
        // so ids use 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(com.valletro.aphrodite.R.id.v_sc_bg, 2);
        sViewsWithIds.put(com.valletro.aphrodite.R.id.sc_toggle, 3);
        sViewsWithIds.put(com.valletro.aphrodite.R.id.rv_order_center, 4);
    }

    public ActivityOrderCenterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 5 is four ids plus the root. For example, the view with id toolbar lands in
        // bindings[1] and is cast to ToolBar below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes,
                sViewsWithIds));
    }
    private ActivityOrderCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[4]
                , (SwitchButton) bindings[3]
                , (ToolBar) bindings[1]
                , (View) bindings[2]
                );
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);

        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released and schedules the pass that calls executeBindings.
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
            // From here hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
