package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One seat of the social room's nine-seat grid (SocialSeatGridBinding).
 */
public class SocialSeatItemLayout extends FrameLayout {

    public SocialSeatItemLayout(Context context, AttributeSet attrs) {
        // Inflates nothing itself, unlike the seat areas; any children come from outside this
        // class.
        super(context, attrs);
    }
}
