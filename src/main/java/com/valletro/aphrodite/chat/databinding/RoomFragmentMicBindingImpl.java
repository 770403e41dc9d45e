/*
 * Binds the mic room screen, whose root is a RoomRelativeLayout, by collecting it and ten views by
 * id and passing them as typed views to the base constructor. No variables or expressions are
 * bound, so the class only tracks whether a rebind was requested. Construction tags the root with
 * this binding and marks it dirty; a later executeBindings clears the mark and changes nothing on
 * screen.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.RoomMicBinding;

public class RoomFragmentMicBindingImpl extends RoomMicBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mic_roomInfo_layout, 1);
        sViewsWithIds.put(R.id.seat_layout, 2);
        sViewsWithIds.put(R.id.room_notice_tv, 3);
        sViewsWithIds.put(R.id.bottom, 4);
        sViewsWithIds.put(R.id.speak_something_tv, 5);
        sViewsWithIds.put(R.id.speak_emoji_iv, 6);
        sViewsWithIds.put(R.id.room_bottom_buttons, 7);
        sViewsWithIds.put(R.id.room_message_layout, 8);
        sViewsWithIds.put(R.id.room_ads_layout, 9);
        // Unlike the other room layouts this one also maps R.id.bottom, at slot 4; the last slot
        // is 10, giving the 11-entry array requested below.
        sViewsWithIds.put(R.id.room_wheat_btn, 10);
    }

    public RoomFragmentMicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RoomFragmentMicBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 4, the LinearLayout for R.id.bottom, is the first view argument and slot 0, the
        // relative-layout root, the seventh; the base constructor's parameter order decides this
        // sequence, so the list must be edited together with that signature.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (com.valletro.aphrodite.chat.room2.view.RoomInfoLayout) bindings[1]
            , (com.valletro.aphrodite.chat.room2.view.RoomAdsLayout) bindings[9]
            , (com.valletro.aphrodite.chat.room.view.RoomBottomBtns) bindings[7]
            , (com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (com.valletro.aphrodite.chat.baseview.RoomRelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (com.valletro.aphrodite.chat.room.view.seate.SeatManager) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Drops the tag that let mapBindings find the root, before setRootTag replaces it with a
        // reference back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; requestRebind schedules executeBindings for later rather than
        // running it in this call.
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
            // Clears the bit so hasPendingBindings turns false; nothing else is bound, so no view
            // is read or written here.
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
