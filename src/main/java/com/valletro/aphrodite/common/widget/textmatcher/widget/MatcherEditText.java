/*
 * An EditText with the three standard view constructors and no behaviour of its own, so it acts
 * like a plain EditText wherever a layout places it.
 */
package com.valletro.aphrodite.common.widget.textmatcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the audio-post editor.
 */
public class MatcherEditText extends EditText {
    public MatcherEditText(Context context) {
        super(context);
    }

    public MatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatcherEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
