/*
 * Binds the enter-effect tab of the dress-up store to typed view references, with no data
 * expressions. The public constructor has mapBindings place views into an 8-slot array by the ids
 * in sViewsWithIds. The private constructor casts the slots in superclass parameter order and
 * keeps the root. A dirty-flag field read and written under the instance lock tracks pending work.
 * invalidateAll raises it and executeBindings lowers it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;
import com.xiaomi.gamecenter.sdk.aib;
import androidx.databinding.DataBindingComponent;

public class FragmentDressupStoreEntereffectBindingImpl extends aib {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Begins at -1 so the binding reads as pending; the constructor's invalidateAll sets it to
     * 0x1.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 holds the root, so ids take slots 1 to 7; the ids come from two R classes and
        // must match the layout.
        sViewsWithIds.put(R.id.fl_preview, 1);
        sViewsWithIds.put(R.id.sdv_pre, 2);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_nickname, 3);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_name, 4);
        sViewsWithIds.put(R.id.rcv_data, 5);
        sViewsWithIds.put(R.id.dtv_buy, 6);
        sViewsWithIds.put(R.id.alv_load, 7);
    }

    public FragmentDressupStoreEntereffectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots cover seven ids and the root. For example, fl_preview maps to 1, so
        // bindings[1] is passed as the FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes,
                sViewsWithIds));
    }
    private FragmentDressupStoreEntereffectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4 and 3 are both TextView and go in that order, so swapping them would silently
        // exchange the name and nickname views.
        super(bindingComponent, root, 0
                , (AudioTrackDetailLoadingView) bindings[7]
                , (DressUpStoreBuyTextView) bindings[6]
                , (FrameLayout) bindings[1]
                , (RecyclerView) bindings[5]
                , (SimpleDraweeView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        // Stores this binding on the root so it can be retrieved from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the synchronized block; it schedules the pass that calls executeBindings.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the lock keeps the answer current across threads.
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
