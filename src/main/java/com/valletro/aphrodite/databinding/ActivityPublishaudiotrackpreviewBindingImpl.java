/*
 * Binds the audio track preview layout's views for typed access and has no data expressions.
 * mapBindings fills a 4-slot array from the ids in sViewsWithIds, and the private constructor
 * passes the cast views, including the root, to the superclass. A dirty-flag field guarded by the
 * instance lock marks pending rebinds. invalidateAll sets it and executeBindings clears it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.R;
import com.xiaomi.gamecenter.sdk.ahw;
import androidx.databinding.DataBindingComponent;

public class ActivityPublishaudiotrackpreviewBindingImpl extends ahw {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero means pending; invalidateAll later replaces this initial -1 with 0x1.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root, so the three ids take slots 1 to 3.
        sViewsWithIds.put(R.id.ll_all_content, 1);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_edit, 2);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.fl_content, 3);
    }

    public ActivityPublishaudiotrackpreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 4 covers three ids plus the root. For example, fl_content maps to 3, so bindings[3]
        // becomes the first FrameLayout argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes,
                sViewsWithIds));
    }
    private ActivityPublishaudiotrackpreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The second argument is bindings[0], the inflated root, which must therefore be a
        // FrameLayout; no separate root field is kept here.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (FrameLayout) bindings[0]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                );
        // the root view is held by the base class
        f.setTag(null);

        // Stores this binding on the root view for later lookup.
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
            // Clearing the flags makes hasPendingBindings return false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
