/*
 * Holds typed references to every view of the audio track publishing screen, with no bound
 * expressions. The public constructor has mapBindings fill a 16-slot array by matching view ids
 * from sViewsWithIds, and the private constructor casts each slot and hands it to the superclass
 * in that class's parameter order. A single dirty-flag field, guarded by the instance lock, tracks
 * whether a rebind is pending. invalidateAll raises it and schedules a pass, and executeBindings
 * lowers it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.widget.textmatcher.widget.MatcherEditText;
import com.xiaomi.gamecenter.sdk.ahv;
import androidx.databinding.DataBindingComponent;

public class ActivityPublishAudioTrackBindingImpl extends ahv {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Any nonzero value means a rebind is pending. It starts at -1 and is set to 0x1 by the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids come from two R classes; an entry only works if its id value matches a view id in
        // the inflated layout, otherwise that slot stays empty.
        sViewsWithIds.put(R.id.statusView, 1);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.toolbar, 2);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.ivBack, 3);
        sViewsWithIds.put(R.id.editText, 4);
        sViewsWithIds.put(R.id.audioTrackSdv, 5);
        sViewsWithIds.put(R.id.topicTv, 6);
        sViewsWithIds.put(R.id.topicRvDefault, 7);
        sViewsWithIds.put(R.id.locationTv, 8);
        sViewsWithIds.put(R.id.locationGuideTv, 9);
        sViewsWithIds.put(R.id.scLocation, 10);
        sViewsWithIds.put(R.id.visibleTv, 11);
        sViewsWithIds.put(R.id.scVisible, 12);
        sViewsWithIds.put(R.id.topicRvSearch, 13);
        sViewsWithIds.put(R.id.searchOtherGroup, 14);
        sViewsWithIds.put(R.id.publishTv, 15);
    }

    public ActivityPublishAudioTrackBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 16 is fifteen mapped ids plus the root at slot 0. For example, editText maps to 4,
        // so bindings[4] becomes the MatcherEditText argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes,
                sViewsWithIds));
    }
    private ActivityPublishAudioTrackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass parameters, not slot order: slot 5 goes first.
        // Casts fail at construction if a view's type differs.
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[5]
                , (MatcherEditText) bindings[4]
                , (ImageView) bindings[3]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[15]
                , (SwitchButton) bindings[10]
                , (SwitchButton) bindings[12]
                , (Group) bindings[14]
                , (View) bindings[1]
                , (FrameLayout) bindings[2]
                , (RecyclerView) bindings[7]
                , (RecyclerView) bindings[13]
                , (TextView) bindings[6]
                , (TextView) bindings[11]
                );
        // Slot 0 is the inflated root, so the layout's top element must be a LinearLayout for this
        // cast to hold.
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        // Attaches this binding to the root so it can be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after leaving the lock, so scheduling happens without holding this binding's
        // monitor.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the lock gives a current answer even when invalidateAll runs on
            // another thread.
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
