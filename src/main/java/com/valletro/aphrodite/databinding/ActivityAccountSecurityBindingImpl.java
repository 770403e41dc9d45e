package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.R;
import com.xiaomi.gamecenter.sdk.ActivityAccountSecurityBinding;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for the account security screen: a LinearLayout root with four rows and two state
 * labels mapped, and no bound expressions.
 */
public class ActivityAccountSecurityBindingImpl extends ActivityAccountSecurityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so the binding counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order of the views in the layout; slot 0 is the root.
        sViewsWithIds.put(R.id.layoutAuthentication, 1);
        sViewsWithIds.put(R.id.tvAuthenticationState, 2);
        sViewsWithIds.put(R.id.layoutBindPhone, 3);
        sViewsWithIds.put(R.id.tvBindPhoneState, 4);
        sViewsWithIds.put(R.id.layoutTeenager, 5);
        sViewsWithIds.put(R.id.layoutAccountCancel, 6);
    }

    public ActivityAccountSecurityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 7 is the root plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }
    private ActivityAccountSecurityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observed local fields. The views follow the base class's parameter
        // order, not slot order, so slot 6 (layoutAccountCancel) comes first.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                );
        this.mRootView = (LinearLayout) bindings[0];
        // The layout's tag on the root is no longer needed once mapping has read it. setRootTag
        // then ties the root to this binding.
        this.mRootView.setTag(null);

        setRootTag(root);
        // Sets the single dirty bit and schedules the first bind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // Every access to mDirtyFlags holds this lock.
        synchronized(this) {
                // One bit is enough, since the layout has nothing else to invalidate.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while any bit is set.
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
