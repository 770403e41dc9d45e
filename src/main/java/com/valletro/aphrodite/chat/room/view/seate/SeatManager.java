package com.valletro.aphrodite.chat.room.view.seate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Seat area of the mic room screen (room_fragment_mic).
 */
public class SeatManager extends FrameLayout {

    /**
     * The two-argument constructor lets the layout XML inflate this view.
     */
    public SeatManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
