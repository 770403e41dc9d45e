/*
 * Binds the order room screen: it maps the root and thirteen views by id, among them an OrderView
 * and an order wheat layout, and passes them to the base constructor in that constructor's
 * parameter order. Construction clears the root's mapping tag, records this binding on the root
 * and raises the one dirty bit. With nothing to evaluate, executeBindings only clears that bit,
 * and onFieldChange never asks for a rebind.
 */
package com.valletro.aphrodite.chat.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.OrderRoomBinding;

public class RoomFragmentOrderBindingImpl extends OrderRoomBinding  {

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
        sViewsWithIds.put(R.id.room_order_view, 5);
        sViewsWithIds.put(R.id.room_message_layout, 6);
        sViewsWithIds.put(R.id.order_wheat_layout, 7);
        sViewsWithIds.put(R.id.tv_try, 8);
        sViewsWithIds.put(R.id.room_wheat_btn, 9);
        sViewsWithIds.put(R.id.room_ads_layout, 10);
        sViewsWithIds.put(R.id.speak_something_tv, 11);
        sViewsWithIds.put(R.id.speak_emoji_iv, 12);
        // Thirteen ids fill slots 1 to 13; together with the root in slot 0 this requires the
        // 14-entry array requested below.
        sViewsWithIds.put(R.id.room_bottom_buttons, 13);
    }

    public RoomFragmentOrderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings walks the tree once and returns an array where each view sits at its slot;
        // an id missing from the inflated layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private RoomFragmentOrderBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // A null slot passes through its cast unchanged, but a view of another type fails the cast
        // with ClassCastException. Order follows the base constructor, for example the nobility
        // image (slot 3) first and the try text (slot 8) last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.valletro.aphrodite.chat.room2.view.RoomInfoLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (com.valletro.aphrodite.chat.room2.view.RoomAdsLayout) bindings[10]
            , (com.valletro.aphrodite.chat.room.view.RoomBottomBtns) bindings[13]
            , (com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.valletro.aphrodite.chat.room2.view.OrderView) bindings[5]
            , (com.valletro.aphrodite.chat.room.view.OrderWheatBtn) bindings[9]
            , (com.valletro.aphrodite.chat.baseview.RoomLinearLayout) bindings[0]
            , (com.valletro.aphrodite.chat.room.seatmanager.OrderSeatManagerLayout) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tag that mapBindings used on the root, then stores this binding as the root's
        // tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Sets the single dirty bit under the lock, then requests a rebind outside it so the
        // scheduling call does not hold this object's monitor.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero value counts as pending, including the all-ones value set before the
                // constructor calls invalidateAll.
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Only clears the flag; the layout has no expressions whose values would need pushing
            // to views.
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
