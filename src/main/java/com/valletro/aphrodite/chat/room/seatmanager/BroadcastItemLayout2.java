package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.chat.R;

/**
 * The guest seat shown in the broadcast room's mic button (BroadcastWheatBtn), with the seat it
 * shows.
 */
public class BroadcastItemLayout2 extends FrameLayout {

    private Seat.SeatStatus seat;

    /**
     * There is only the attribute constructor, so this item is expected to be declared in a layout
     * file.
     */
    public BroadcastItemLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's root to this item. The returned binding is dropped, so nothing
        // here refers to its views later.
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_broadcast_seatlayout_item2, this, true);
    }

    /**
     * The seat this item shows, or null while it shows none.
     */
    public Seat.SeatStatus getSeat() {
        return seat;
    }
}
