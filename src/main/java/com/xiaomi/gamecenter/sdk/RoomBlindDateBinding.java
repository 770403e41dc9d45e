/*
 * Holds the views of the blind-date room layout for data binding. The protected constructor passes
 * the binding component, the root view and the local field count to ViewDataBinding. It then keeps
 * each child view in a final field, so a screen reaches its views directly instead of looking them
 * up. The class is abstract and declares no binding logic of its own.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.baseview.RoomLinearLayout;
import com.valletro.aphrodite.chat.room.seatmanager.BindDateSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.BindDateWheatBtn;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout;
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout;
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout;

/**
 * The blind-date room screen (room_fragment_blind_date): its own seat layout and wheat button.
 */
public abstract class RoomBlindDateBinding extends ViewDataBinding {
    /**
     * The seat area here is a BindDateSeatManagerLayout, not the SeatManager of the mic room
     * binding.
     */
    @NonNull
    public final BindDateSeatManagerLayout bdsmlSeats;

    @NonNull
    public final RoomInfoLayout blindRoomInfoLayout;

    @NonNull
    public final ImageView ivNobility;

    @NonNull
    public final RoomAdsLayout roomAdsLayout;

    @NonNull
    public final RoomBottomBtns roomBottomButtons;

    @NonNull
    public final RoomMessageLayout roomMessageLayout;

    /**
     * Typed BindDateWheatBtn here, while the mic room binding holds its wheat button as a plain
     * TextView.
     */
    @NonNull
    public final BindDateWheatBtn roomWheatBtn;

    /**
     * The root is a RoomLinearLayout, unlike the RoomRelativeLayout root of the mic room binding.
     */
    @NonNull
    public final RoomLinearLayout rootLayout;

    @NonNull
    public final ImageView speakEmojiIv;

    @NonNull
    public final TextView speakSomethingTv;

    /**
     * Each view parameter is stored in the field of the same name; _localFieldCount is the number
     * of observable local fields ViewDataBinding tracks for this layout.
     */
    protected RoomBlindDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
            BindDateSeatManagerLayout bdsmlSeats, RoomInfoLayout blindRoomInfoLayout, ImageView ivNobility,
            RoomAdsLayout roomAdsLayout, RoomBottomBtns roomBottomButtons, RoomMessageLayout roomMessageLayout,
            BindDateWheatBtn roomWheatBtn, RoomLinearLayout rootLayout, ImageView speakEmojiIv,
            TextView speakSomethingTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bdsmlSeats = bdsmlSeats;
        this.blindRoomInfoLayout = blindRoomInfoLayout;
        this.ivNobility = ivNobility;
        this.roomAdsLayout = roomAdsLayout;
        this.roomBottomButtons = roomBottomButtons;
        this.roomMessageLayout = roomMessageLayout;
        this.roomWheatBtn = roomWheatBtn;
        this.rootLayout = rootLayout;
        this.speakEmojiIv = speakEmojiIv;
        this.speakSomethingTv = speakSomethingTv;
    }
}
