/*
 * Binds a room info layout that has several root views rather than one, so mapping and root
 * tagging both take an array of roots. Views in slots 0 to 3 are found by tag and 4 to 7 by id;
 * all but slot 1 go to the base constructor, while slot 1 is kept here as a plain View. The tags
 * used for mapping are cleared, the roots are tagged with this binding, and a one-bit dirty flag
 * tracks pending rebinds.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.RoomHotBinding;

public class RoomInfoLayoutBindingImpl extends RoomHotBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.name_tv, 4);
        sViewsWithIds.put(R.id.room_id_tv, 5);
        sViewsWithIds.put(R.id.iv_hot, 6);
        // Ids take slots 4 to 7; slots 0 to 3 are reserved for views that mapBindings finds by
        // their binding tags, so the array holds 8 entries.
        sViewsWithIds.put(R.id.online_number_tv, 7);
    }
    // views
    @NonNull
    private final android.view.View imageView;

    /**
     * Takes every root view of the layout, so mapBindings can search each of them in one pass.
     */
    public RoomInfoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }
    private RoomInfoLayoutBindingImpl(DataBindingComponent bindingComponent, android.view.View[] roots, Object[] bindings) {
        // The base receives only the first root, roots[0], while setRootTag below still tags every
        // root.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[3]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[6]
            , (com.valletro.aphrodite.common.widget.ScrollingTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (com.valletro.aphrodite.chat.room.view.RoomHotLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.iconView.setTag(null);
        // Slot 1 is the only tag-found view not handed to the base, so this class keeps it and
        // clears its tag itself.
        this.imageView = (android.view.View) bindings[1];
        this.imageView.setTag(null);
        this.rootLayout.setTag(null);
        this.hotLayout.setTag(null);
        // Each root gets this binding stored as its tag, so the binding can be found from any of
        // them.
        setRootTag(roots);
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
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
