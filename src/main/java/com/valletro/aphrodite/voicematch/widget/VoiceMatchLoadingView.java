package com.valletro.aphrodite.voicematch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay of the voice-match result screen shown while a new match is searched.
 */
public class VoiceMatchLoadingView extends FrameLayout {
    public VoiceMatchLoadingView(Context context) {
        super(context);
    }

    public VoiceMatchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceMatchLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
