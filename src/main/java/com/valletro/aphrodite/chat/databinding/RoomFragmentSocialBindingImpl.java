/*
 * Binds the social room screen, the smallest room layout here: the root and eight views by id,
 * passed to the base constructor cast to their types. It keeps one dirty bit that the constructor
 * raises, a rebind clears and hasPendingBindings reports. Nothing is observed, so onFieldChange
 * never triggers work.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.SocialRoomBinding;

public class RoomFragmentSocialBindingImpl extends SocialRoomBinding  {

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
        sViewsWithIds.put(R.id.room_message_layout, 4);
        sViewsWithIds.put(R.id.room_wheat_btn, 5);
        sViewsWithIds.put(R.id.speak_something_tv, 6);
        sViewsWithIds.put(R.id.speak_emoji_iv, 7);
        // Eight ids give slots 1 to 8; with slot 0 for the root that makes the 9 entries used
        // below. This layout maps no ads layout, nobility image or notice-free variant beyond what
        // is listed.
        sViewsWithIds.put(R.id.room_bottom_buttons, 8);
    }

    public RoomFragmentSocialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RoomFragmentSocialBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Nine views are passed, the same count as the array; the root RoomLinearLayout from slot
        // 0 is the sixth argument because the base constructor's parameter order, not the slot
        // order, fixes the sequence.
        super(bindingComponent, root, 0
            , (com.valletro.aphrodite.chat.room2.view.RoomInfoLayout) bindings[1]
            , (com.valletro.aphrodite.chat.room.view.RoomBottomBtns) bindings[8]
            , (com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.valletro.aphrodite.chat.room.view.SocialWheatBtn) bindings[5]
            , (com.valletro.aphrodite.chat.baseview.RoomLinearLayout) bindings[0]
            , (com.valletro.aphrodite.chat.room.seatmanager.SocialSeatManagerLayout) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Removes the root's mapping tag before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 0x1 and requests a pass, so hasPendingBindings is true until that
        // pass runs.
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
            // Clearing the bit is all a pass does; there are no expressions to evaluate for this
            // layout.
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is nothing to map from a field id back to a dirty bit,
        // so false is always returned.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
