package com.valletro.aphrodite.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The score bar of the new mic room's PK header (NewMicPkScoreWholeView).
 */
public class NewMicPkScoreView extends View {

    /**
     * There is no one-argument constructor, so a layout must inflate this view.
     */
    public NewMicPkScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
