/*
 * Binds a small loading layout: a LinearLayout root holding a Lottie animation view and a text
 * view, both found by id and passed to the base constructor. The root is kept in this class's own
 * field. One dirty bit records pending rebinds, which clear it and change no views.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.LottieTextBinding;

public class RoomLoadingLayoutBindingImpl extends LottieTextBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.room_loading, 1);
        // The animation view takes slot 1 and the text view slot 2; with the root in slot 0 the
        // array needs 3 entries.
        sViewsWithIds.put(R.id.enter_room, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RoomLoadingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RoomLoadingLayoutBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The text view from slot 2 is passed before the animation view from slot 1, following the
        // base constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.valletro.aphrodite.common.widget.SiLottieAnimationView) bindings[1]
            );
        // The root is held here rather than passed to the base, and its mapping tag is cleared
        // right after the cast.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // Clears the bit; no expressions exist, so nothing else changes.
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
