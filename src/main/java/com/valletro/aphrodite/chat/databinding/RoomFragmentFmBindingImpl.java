/*
 * Binds the fm room screen by finding its root and twelve id-tagged views in one mapBindings pass
 * and passing them, cast to their widget types, to the base constructor. After construction the
 * only state is a dirty bit guarded by this object's lock: invalidateAll raises it and requests a
 * rebind, and executeBindings lowers it again without touching any view. onFieldChange ignores
 * every change because nothing is observed.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.RoomFullBinding;

public class RoomFragmentFmBindingImpl extends RoomFullBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mic_roomInfo_layout, 1);
        sViewsWithIds.put(R.id.seat_layout, 2);
        sViewsWithIds.put(R.id.ivNobility, 3);
        sViewsWithIds.put(R.id.room_notice_tv, 4);
        sViewsWithIds.put(R.id.room_message_layout, 5);
        sViewsWithIds.put(R.id.fm_wheat_layout, 6);
        sViewsWithIds.put(R.id.tv_try, 7);
        sViewsWithIds.put(R.id.room_wheat_btn, 8);
        sViewsWithIds.put(R.id.room_ads_layout, 9);
        sViewsWithIds.put(R.id.speak_something_tv, 10);
        sViewsWithIds.put(R.id.speak_emoji_iv, 11);
        // Slots run from 1 to 12, so the mapBindings call below asks for 13 entries; adding an id
        // here means raising that count, or the new slot falls outside the array.
        sViewsWithIds.put(R.id.room_bottom_buttons, 12);
    }

    public RoomFragmentFmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RoomFragmentFmBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The order of these casts follows the base constructor's parameters, not the slot
        // numbers. For example, the wheat layout from slot 6 comes first and the root
        // RoomLinearLayout from slot 0 comes ninth, so reordering arguments would hand views to
        // the wrong parameters or fail a cast.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (com.valletro.aphrodite.chat.room2.view.RoomInfoLayout) bindings[1]
            , (com.valletro.aphrodite.chat.room2.view.RoomAdsLayout) bindings[9]
            , (com.valletro.aphrodite.chat.room.view.RoomBottomBtns) bindings[12]
            , (com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.valletro.aphrodite.chat.room.view.BroadcastWheatBtn) bindings[8]
            , (com.valletro.aphrodite.chat.baseview.RoomLinearLayout) bindings[0]
            , (com.valletro.aphrodite.chat.room.seatmanager.BroadcastManagerLayout) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first scheduled pass clears the flag; without it the
        // all-ones initial value would be left in place.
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
        // Reads the flag under the same lock that invalidateAll and executeBindings use, so a set
        // and a clear on different threads cannot interleave mid-update.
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
        // Returning false reports that no observed field change requires a rebind; with zero local
        // fields registered there is nothing to react to.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
