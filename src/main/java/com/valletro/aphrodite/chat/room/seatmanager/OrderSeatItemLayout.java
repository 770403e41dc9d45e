package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.xiaomi.gamecenter.sdk.SeatAvatarBinding;

/**
 * One seat of the order room: avatar, name, microphone state, the speaking ring and the seat's
 * attraction value, bound from the seat's status.
 */
public class OrderSeatItemLayout extends FrameLayout implements BaseSeatManagerLayout.SeatItem {
    private final SeatAvatarBinding dataBind;
    private Seat.SeatStatus seat;
    private long ownUserId;
    private long attractionTime;

    public OrderSeatItemLayout(Context context) {
        // Passing null attrs makes both constructors inflate the same layout.
        this(context, null);
    }

    public OrderSeatItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataBind = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_order_seatlayout_item, this, true);
    }

    public ViewDataBinding getDataBind() {
        return dataBind;
    }

    public Seat.SeatStatus getSeat() {
        return seat;
    }

    /** The seat's state, null before the seats are fetched. */
    public Constant.SeatState getSeatState() {
        return seat == null ? null : seat.getSeatState();
    }

    /** The signed-in user, as the layout last bound the seat. */
    public long getOwnUserId() {
        return ownUserId;
    }

    @Override
    public void setSeat(Seat.SeatStatus seat, long ownUserId) {
        this.seat = seat;
        this.ownUserId = ownUserId;
        // The long positionId is narrowed to int for the binding.
        dataBind.setSeatIndex((int) seat.getPositionId());
        dataBind.setSeatStatus(seat);
        // Applies the bindings now rather than on the next frame, so the views hold this seat
        // before the text and visibility below are set.
        dataBind.executePendingBindings();
        // attractionTime is not reset here, so a push older than the last one shown is still
        // passed over after a refresh.
        dataBind.gradientText.setText(String.valueOf(seat.getAttraction()));
        refreshMuteState();
        refreshVoiceAnim();
    }

    private boolean isOwnSeat() {
        return seat != null && seat.hasUserinfo() && seat.getUserinfo().getUid() == ownUserId;
    }

    private boolean isSpeaking() {
        if (seat == null || seat.getSeatState() != Constant.SeatState.BUSY) {
            return false;
        }
        // On the user's own seat, the local speak state wins over the seat's mute flag. On any
        // other seat, not muted means speaking.
        return isOwnSeat() ? RoomUserStatus.INSTANCE.isSpeak() : !seat.getMute();
    }

    /** Shows the closed-microphone mark on a taken seat whose microphone is closed. */
    @Override
    public void refreshMuteState() {
        // Empty and locked seats never show the mark.
        boolean muted = seat != null && seat.getSeatState() == Constant.SeatState.BUSY && !isSpeaking();
        setViewVisibility(dataBind.iconView, muted ? View.VISIBLE : View.GONE);
    }

    /** Shows the speaking ring around a taken seat whose microphone is open. */
    public void refreshVoiceAnim() {
        // INVISIBLE, not GONE, so the ring keeps its space in the layout, while the mute icon
        // gives its space up.
        setViewVisibility(dataBind.lottieView, isSpeaking() ? View.VISIBLE : View.INVISIBLE);
    }

    /** Sets the visibility only when it changes, so a refresh asks for no new layout. */
    public static void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the attraction value of this seat from a push sent at updateTime; an older push than
     * the last one shown is passed over. False when the seat is not known yet or the push is
     * for another seat, so the seats are fetched again.
     */
    public boolean updateAttraction(long updateTime, PushMsg.AttractionItem item) {
        if (seat == null || seat.getPositionId() != item.getPositionId()) {
            return false;
        }
        // Equal times are shown too. For example, after a push at 100, another push at 100 is
        // shown but one at 99 is not.
        if (updateTime >= attractionTime) {
            attractionTime = updateTime;
            dataBind.gradientText.setText(String.valueOf(item.getAttraction()));
        }
        // True even when an older push was passed over, because the seat matched and no refetch is
        // needed.
        return true;
    }

    /** The avatar's bounds on screen. */
    public Rect getAnimCenterRect() {
        View avatar = dataBind.avatarView;
        int[] location = new int[2];
        // These are screen coordinates, not coordinates relative to the parent view.
        avatar.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + avatar.getWidth(), location[1] + avatar.getHeight());
    }
}
