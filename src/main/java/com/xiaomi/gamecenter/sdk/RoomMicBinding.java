/*
 * Holds the views of the mic room layout for data binding. The protected constructor passes the
 * binding component, the root view and the local field count to ViewDataBinding. It then keeps
 * each child view in a final field for direct access by the screen. Compared with the blind-date
 * binding it adds a bottom bar container and a notice text. It uses the generic SeatManager for
 * seats.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.baseview.RoomRelativeLayout;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout;
import com.valletro.aphrodite.chat.room.view.seate.SeatManager;
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout;
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout;

/**
 * The mic room screen (room_fragment_mic): a relative layout with the seats above the messages and
 * a bottom bar.
 */
public abstract class RoomMicBinding extends ViewDataBinding {
    /**
     * The container of the bottom bar row; the blind-date binding has no such field.
     */
    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final RoomInfoLayout micRoomInfoLayout;

    @NonNull
    public final RoomAdsLayout roomAdsLayout;

    @NonNull
    public final RoomBottomBtns roomBottomButtons;

    @NonNull
    public final RoomMessageLayout roomMessageLayout;

    /**
     * Room notice text, present only in this binding.
     */
    @NonNull
    public final TextView roomNoticeTv;

    /**
     * A RoomRelativeLayout root, where the blind-date binding uses a RoomLinearLayout.
     */
    @NonNull
    public final RoomRelativeLayout rootLayout;

    /**
     * A plain TextView here, unlike the BindDateWheatBtn of the blind-date binding.
     */
    @NonNull
    public final TextView roomWheatBtn;

    @NonNull
    public final SeatManager seatLayout;

    @NonNull
    public final ImageView speakEmojiIv;

    @NonNull
    public final TextView speakSomethingTv;

    /**
     * Each view parameter is stored in the field of the same name; _localFieldCount is the number
     * of observable local fields ViewDataBinding tracks.
     */
    protected RoomMicBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bottom,
            RoomInfoLayout micRoomInfoLayout, RoomAdsLayout roomAdsLayout, RoomBottomBtns roomBottomButtons,
            RoomMessageLayout roomMessageLayout, TextView roomNoticeTv, RoomRelativeLayout rootLayout,
            TextView roomWheatBtn, SeatManager seatLayout, ImageView speakEmojiIv, TextView speakSomethingTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottom = bottom;
        this.micRoomInfoLayout = micRoomInfoLayout;
        this.roomAdsLayout = roomAdsLayout;
        this.roomBottomButtons = roomBottomButtons;
        this.roomMessageLayout = roomMessageLayout;
        this.roomNoticeTv = roomNoticeTv;
        this.rootLayout = rootLayout;
        this.roomWheatBtn = roomWheatBtn;
        this.seatLayout = seatLayout;
        this.speakEmojiIv = speakEmojiIv;
        this.speakSomethingTv = speakSomethingTv;
    }
}
