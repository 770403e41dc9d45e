package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.ui.user.NewPublishRecordProgressView;
import com.xiaomi.gamecenter.sdk.ActivityNewpublishAudiorecordBinding;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for the voice recording panel: a FrameLayout root over the sliding panel, ten views
 * mapped and no bound expressions.
 */
public class ActivityNewpublishAudiorecordBindingImpl extends ActivityNewpublishAudiorecordBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits are set, so the binding counts as pending from construction on; the constructor
     * then narrows this to the one flag.
     */
    private long mDirtyFlags = -1;

    private final FrameLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order of the views in the layout; slot 0 is the root.
        sViewsWithIds.put(R.id.contentLayout, 1);
        sViewsWithIds.put(R.id.closeButton, 2);
        sViewsWithIds.put(R.id.timeText, 3);
        sViewsWithIds.put(R.id.stateText, 4);
        sViewsWithIds.put(R.id.waveAnimationView, 5);
        sViewsWithIds.put(R.id.recordLayout, 6);
        sViewsWithIds.put(R.id.progressView, 7);
        sViewsWithIds.put(R.id.recordIcon, 8);
        sViewsWithIds.put(R.id.rerecordButton, 9);
        sViewsWithIds.put(R.id.finishButton, 10);
    }

    public ActivityNewpublishAudiorecordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 11 is the root plus the ten id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes,
                sViewsWithIds));
    }
    private ActivityNewpublishAudiorecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go in the order of the base constructor's parameters, not in slot order. Each
        // cast must match the view's type in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[10]
                , (NewPublishRecordProgressView) bindings[7]
                , (ImageView) bindings[8]
                , (FrameLayout) bindings[6]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (SiLottieAnimationView) bindings[5]
                );
        // Slot 0 is the root. It is kept here, apart from the ten views handed to the base.
        this.mRootView = (FrameLayout) bindings[0];
        // Clears the binding tag the layout gave the root, once every view has been mapped.
        this.mRootView.setTag(null);

        // Stores this binding on the root view, so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and stands for the whole layout.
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
