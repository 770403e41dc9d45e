/*
 * Binds the blind-date room screen: one pass over the view tree finds the root and nine views by
 * id, and the constructor hands them to the base binding as typed views. No data expressions are
 * bound, so afterwards the binding only keeps one dirty bit. invalidateAll sets it and schedules a
 * rebind, hasPendingBindings reports it, and executeBindings clears it.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.RoomBlindDateBinding;

public class RoomFragmentBlindDateBindingImpl extends RoomBlindDateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a slot in the array from mapBindings. The highest slot is 9, so the
        // array is created with 10 entries, and slot 0 holds the root view located by its tag.
        sViewsWithIds.put(R.id.blind_roomInfo_layout, 1);
        sViewsWithIds.put(R.id.bdsml_seats, 2);
        sViewsWithIds.put(R.id.ivNobility, 3);
        sViewsWithIds.put(R.id.room_message_layout, 4);
        sViewsWithIds.put(R.id.room_wheat_btn, 5);
        sViewsWithIds.put(R.id.room_ads_layout, 6);
        sViewsWithIds.put(R.id.speak_something_tv, 7);
        sViewsWithIds.put(R.id.speak_emoji_iv, 8);
        sViewsWithIds.put(R.id.room_bottom_buttons, 9);
    }

    public RoomFragmentBlindDateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RoomFragmentBlindDateBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Arguments are positional, so each cast slot must follow the base constructor's parameter
        // order; for example the seat layout sits in slot 2 yet is passed first. A view of the
        // wrong type makes its cast throw ClassCastException during construction. The 0 is the
        // number of observed local fields, which matches onFieldChange returning false.
        super(bindingComponent, root, 0
            , (com.valletro.aphrodite.chat.room.seatmanager.BindDateSeatManagerLayout) bindings[2]
            , (com.valletro.aphrodite.chat.room2.view.RoomInfoLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.valletro.aphrodite.chat.room2.view.RoomAdsLayout) bindings[6]
            , (com.valletro.aphrodite.chat.room.view.RoomBottomBtns) bindings[9]
            , (com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout) bindings[4]
            , (com.valletro.aphrodite.chat.room.view.BindDateWheatBtn) bindings[5]
            , (com.valletro.aphrodite.chat.baseview.RoomLinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tag mapBindings used to recognise the root, then stores this binding as the
        // root's tag so the binding can be retrieved from the view.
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
        // Only resets the dirty bit; with no expressions to evaluate there is nothing else to
        // apply.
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
