/*
 * Binds the avatar tab of the dress-up store to typed view references and has no data expressions.
 * The public constructor lets mapBindings fill a 7-slot array by matching ids from sViewsWithIds,
 * and the private constructor casts each slot and forwards it in the superclass's parameter order.
 * A lock-guarded dirty-flag field marks pending work: invalidateAll sets it and schedules a pass,
 * and executeBindings clears it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGAImageView;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;
import com.valletro.heyyhi.R;
import com.xiaomi.gamecenter.sdk.ahz;
import androidx.databinding.DataBindingComponent;

public class FragmentDressupStoreAvatarBindingImpl extends ahz {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so the binding counts as pending; invalidateAll in the constructor sets it to
     * 0x1.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers begin at 1 since slot 0 is the root; ids come from two R classes and must
        // match ids in the layout.
        sViewsWithIds.put(R.id.sdv_avatar, 1);
        sViewsWithIds.put(R.id.avatar_frame, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(com.valletro.aphrodite.R.id.rcv_data, 4);
        sViewsWithIds.put(com.valletro.aphrodite.R.id.dtv_buy, 5);
        sViewsWithIds.put(com.valletro.aphrodite.R.id.alv_load, 6);
    }

    public FragmentDressupStoreAvatarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots hold six ids and the root. For example, alv_load maps to 6, so bindings[6]
        // becomes the AudioTrackDetailLoadingView argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }
    private FragmentDressupStoreAvatarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A cast fails at construction if a view in the layout has a different type than the one
        // expected at its slot.
        super(bindingComponent, root, 0
                , (AudioTrackDetailLoadingView) bindings[6]
                , (SVGAImageView) bindings[2]
                , (DressUpStoreBuyTextView) bindings[5]
                , (RecyclerView) bindings[4]
                , (AvatarView) bindings[1]
                , (TextView) bindings[3]
                );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        // Stores this binding on the root view so it can be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it queues the pass that runs executeBindings.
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
        // With false returned, a field change never triggers a rebind here.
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
