/*
 * Binds the match guide layout's two animation views to typed references, with no data
 * expressions. mapBindings fills a 3-slot array from the ids in sViewsWithIds, and the private
 * constructor passes both views to the superclass and keeps the root. A lock-guarded dirty flag,
 * set by invalidateAll and cleared by executeBindings, tells hasPendingBindings whether a rebind
 * is due.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.xiaomi.gamecenter.sdk.aid;
import androidx.databinding.DataBindingComponent;

public class MatchGuideLayoutBindingImpl extends aid {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so the binding is pending; invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1;

    private final FrameLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the two ids take slots 1 and 2.
        sViewsWithIds.put(R.id.match_right, 1);
        sViewsWithIds.put(R.id.match_left, 2);
    }

    public MatchGuideLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: two ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes,
                sViewsWithIds));
    }
    private MatchGuideLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // match_left from slot 2 is passed before match_right from slot 1. Both are
        // SiLottieAnimationView, so a swap would compile and run with the views crossed.
        super(bindingComponent, root, 0
                , (SiLottieAnimationView) bindings[2]
                , (SiLottieAnimationView) bindings[1]
                );
        this.mRootView = (FrameLayout) bindings[0];
        this.mRootView.setTag(null);

        // Stores this binding on the root view so it can be found later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after releasing the lock; it schedules executeBindings.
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
