package com.valletro.aphrodite.chat.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root view of the mic room screen (room_fragment_mic).
 */
public class RoomRelativeLayout extends RelativeLayout {

    /**
     * Only the inflation constructor, so it is built from XML.
     */
    public RoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
