/*
 * Binds the room screen's root FrameLayout and its RoomLoadingLayout child. The public constructor
 * maps slot 0 (the root) and slot 1 (room_loading_view, found by id) into a two-slot array. The
 * private one passes both to the base, whose container field, used below, holds the root. There
 * are no variables, so the dirty bit only marks a pending pass.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.RoomLoadingBinding;

/**
 * Binding for the room screen: the root FrameLayout is the fragment container
 * (room_activity_layout) and holds the loading layout shown while the room is entered.
 */
public class RoomActivityBindingImpl extends RoomLoadingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The root takes slot 0, so the array length is 2.
        sViewsWithIds.put(R.id.room_loading_view, 1);
    }

    public RoomActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RoomActivityBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (com.valletro.aphrodite.chat.room2.view.RoomLoadingLayout) bindings[1]
            );
        // Clears the mapping tag on the root, reached through the base's container field.
        this.container.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and requests the first pass.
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
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never asks for a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
