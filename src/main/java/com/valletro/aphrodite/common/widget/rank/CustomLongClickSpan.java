package com.valletro.aphrodite.common.widget.rank;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that also takes a long press on its text.
 */
public abstract class CustomLongClickSpan extends ClickableSpan {

    /**
     * Called after a press held for the long-press timeout; onClick then does not follow.
     */
    public abstract void onLongPress(View view);
}
