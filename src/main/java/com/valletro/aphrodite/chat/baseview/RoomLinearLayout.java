package com.valletro.aphrodite.chat.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root view of the room screens laid out as a column (room_fragment_* layouts).
 */
public class RoomLinearLayout extends LinearLayout {

    /**
     * Only the inflation constructor, so it is built from XML.
     */
    public RoomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
