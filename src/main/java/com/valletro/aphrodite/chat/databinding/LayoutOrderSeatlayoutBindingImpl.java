/*
 * Builds the order room's seat row from the views a merge inflation yields. The public constructor
 * searches all top-level views for the tagged LinearLayout and the nine ids below and fills a
 * ten-slot array. The private one passes slots 1 to 9 to the base in slot order, clears the tag on
 * slot 0 and records the binding on each root. With no variables, the dirty bit only tracks a
 * pending pass.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatItemLayout;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.LayoutOrderSeatlayoutBinding;

/**
 * Binds the order room's merge-style seat layout: slot 0 is the first root (tagged), slots 1 to 9
 * are the host seat and seats 1 to 8 found by id. The layout has no variables.
 */
public class LayoutOrderSeatlayoutBindingImpl extends LayoutOrderSeatlayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a fixed slot: host_seat to 1, then seat_1 through seat_8 to 2 through 9.
        // The base constructor's argument order follows these slots, so changing one side means
        // changing the other.
        sViewsWithIds.put(R.id.host_seat, 1);
        sViewsWithIds.put(R.id.seat_1, 2);
        sViewsWithIds.put(R.id.seat_2, 3);
        sViewsWithIds.put(R.id.seat_3, 4);
        sViewsWithIds.put(R.id.seat_4, 5);
        sViewsWithIds.put(R.id.seat_5, 6);
        sViewsWithIds.put(R.id.seat_6, 7);
        sViewsWithIds.put(R.id.seat_7, 8);
        sViewsWithIds.put(R.id.seat_8, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutOrderSeatlayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View[] roots) {
        // 10 is one slot for the tagged LinearLayout plus nine for the mapped seats; an id missing
        // from the layout leaves its slot null.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 10, sIncludes, sViewsWithIds));
    }
    private LayoutOrderSeatlayoutBindingImpl(DataBindingComponent bindingComponent, android.view.View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (OrderSeatItemLayout) bindings[1]
            , (OrderSeatItemLayout) bindings[2]
            , (OrderSeatItemLayout) bindings[3]
            , (OrderSeatItemLayout) bindings[4]
            , (OrderSeatItemLayout) bindings[5]
            , (OrderSeatItemLayout) bindings[6]
            , (OrderSeatItemLayout) bindings[7]
            , (OrderSeatItemLayout) bindings[8]
            , (OrderSeatItemLayout) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(roots);
        // Replaces the all-ones initial flag with 0x1 and asks for a pass.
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
        // nothing to bind: the seats bind themselves
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered with the base.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
