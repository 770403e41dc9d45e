/*
 * Binds the newmic room screen, the largest set here: one mapBindings pass yields the root plus
 * fourteen views by id, including two nobility images, two notice texts and a pk image. Every view
 * goes to the base constructor cast to its type, and the class itself keeps only a one-bit dirty
 * flag. invalidateAll, hasPendingBindings and executeBindings set, report and clear that flag
 * under this object's lock, with no view updates in between.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.NewMicRoomBinding;

public class RoomFragmentNewmicBindingImpl extends NewMicRoomBinding  {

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
        sViewsWithIds.put(R.id.ivNobility2, 4);
        sViewsWithIds.put(R.id.room_notice_tv, 5);
        sViewsWithIds.put(R.id.room_notice_tv_2, 6);
        sViewsWithIds.put(R.id.nmpswv, 7);
        sViewsWithIds.put(R.id.room_message_layout, 8);
        sViewsWithIds.put(R.id.room_ads_layout, 9);
        sViewsWithIds.put(R.id.room_wheat_btn, 10);
        sViewsWithIds.put(R.id.speak_something_tv, 11);
        sViewsWithIds.put(R.id.speak_emoji_iv, 12);
        sViewsWithIds.put(R.id.iv_pk, 13);
        // Fourteen ids occupy slots 1 to 14, and slot 0 is the tag-located root, so the array size
        // below is 15. Two ids that differ only by a suffix, such as ivNobility and ivNobility2,
        // still get distinct slots, 3 and 4.
        sViewsWithIds.put(R.id.room_bottom_buttons, 14);
    }

    public RoomFragmentNewmicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RoomFragmentNewmicBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The first three arguments come from slots 3, 4 and 13, all ImageViews, so a mix-up among
        // them would still compile and run but hand the base the wrong image. The argument order
        // must match the base constructor's parameters exactly, while slot numbers follow the id
        // table above.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (com.valletro.aphrodite.chat.room2.view.RoomInfoLayout) bindings[1]
            , (com.valletro.aphrodite.chat.widget.NewMicPkScoreWholeView) bindings[7]
            , (com.valletro.aphrodite.chat.room2.view.RoomAdsLayout) bindings[9]
            , (com.valletro.aphrodite.chat.room.view.RoomBottomBtns) bindings[14]
            , (com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.valletro.aphrodite.chat.room.view.NewMicWheatBtn) bindings[10]
            , (com.valletro.aphrodite.chat.baseview.RoomLinearLayout) bindings[0]
            , (com.valletro.aphrodite.chat.room.seatmanager.NewMicSeatManagerLayout) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Run last in the constructor, after the root is tagged, so the first scheduled pass finds
        // a complete binding.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Queues a rebind for later; the real work, clearing the flag, happens in executeBindings.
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
            // Resetting to 0 is the whole pass: the layout declares no expressions, so there is
            // nothing to evaluate.
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the 0 passed to the base), so every notification is
        // ignored.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
