package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The mic button (连麦状态按钮) of the social room screen (room_fragment_social).
 */
public class SocialWheatBtn extends FrameLayout {

    /**
     * There is only the inflation constructor, so this view is built from a layout.
     */
    public SocialWheatBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
