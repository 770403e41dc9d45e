/*
 * Binds the mount tab of the dress-up store to typed view references, with no data expressions.
 * mapBindings fills a 6-slot array from the ids in sViewsWithIds, with the root at slot 0. The
 * private constructor casts each slot for the superclass and keeps the root. A lock-guarded
 * mDirtyFlags records pending work: invalidateAll sets it and schedules a pass, and
 * executeBindings clears it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGAImageView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;
import com.xiaomi.gamecenter.sdk.aic;
import androidx.databinding.DataBindingComponent;

public class FragmentDressupStoreMountBindingImpl extends aic {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero means a rebind is pending; this -1 becomes 0x1 when the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 5 because slot 0 is the root; tv_name comes from the other R class.
        sViewsWithIds.put(R.id.svg_mount, 1);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_name, 2);
        sViewsWithIds.put(R.id.rcv_data, 3);
        sViewsWithIds.put(R.id.dtv_buy, 4);
        sViewsWithIds.put(R.id.alv_load, 5);
    }

    public FragmentDressupStoreMountBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots are five ids plus the root. For example, svg_mount maps to 1, so bindings[1]
        // becomes the SVGAImageView argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes,
                sViewsWithIds));
    }
    private FragmentDressupStoreMountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A cast fails at construction if a view's type does not match what its slot expects.
        super(bindingComponent, root, 0
                , (AudioTrackDetailLoadingView) bindings[5]
                , (DressUpStoreBuyTextView) bindings[4]
                , (RecyclerView) bindings[3]
                , (SVGAImageView) bindings[1]
                , (TextView) bindings[2]
                );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        // Attaches this binding to the root for later lookup from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock and queues the pass that invokes executeBindings.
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
            // After this, no rebind is pending until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
