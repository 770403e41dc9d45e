/*
 * Binds the dress-up store bubble tab's views to typed fields, with no data expressions.
 * mapBindings fills a 7-slot array from the ids in sViewsWithIds, and the private constructor
 * passes the cast views to the superclass and keeps the root. mDirtyFlags, guarded by the instance
 * lock, is the shared state. invalidateAll marks it and requests a rebind, hasPendingBindings
 * reads it, and executeBindings resets it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.widget.RoomMessageBubbleMessageChildLinearLayout;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;
import com.xiaomi.gamecenter.sdk.aia;
import androidx.databinding.DataBindingComponent;

public class FragmentDressupStoreBubbleBindingImpl extends aia {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Any nonzero value means pending; the constructor replaces -1 with 0x1 through invalidateAll.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets a slot from 1 upward, with slot 0 kept for the root view.
        sViewsWithIds.put(R.id.rmmcll_pre, 1);
        sViewsWithIds.put(R.id.tv_pre, 2);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tvName, 3);
        sViewsWithIds.put(R.id.rcv_data, 4);
        sViewsWithIds.put(R.id.dtv_buy, 5);
        sViewsWithIds.put(R.id.alv_load, 6);
    }

    public FragmentDressupStoreBubbleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots are six ids plus the root. For example, rmmcll_pre maps to 1, so bindings[1]
        // becomes the RoomMessageBubbleMessageChildLinearLayout argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }
    private FragmentDressupStoreBubbleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 2 are both TextView, so swapping them would compile and run with the name
        // and preview text views exchanged.
        super(bindingComponent, root, 0
                , (AudioTrackDetailLoadingView) bindings[6]
                , (DressUpStoreBuyTextView) bindings[5]
                , (RecyclerView) bindings[4]
                , (RoomMessageBubbleMessageChildLinearLayout) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        // Ties this binding to the root view for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs once the lock is released and schedules executeBindings.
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
            // Resetting to 0 makes hasPendingBindings report false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
