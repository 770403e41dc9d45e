package com.valletro.aphrodite.voicematch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay of the voice-match result screen shown while the matched user's voice loads.
 */
public class VoiceDataLoadingView extends FrameLayout {
    public VoiceDataLoadingView(Context context) {
        super(context);
    }

    public VoiceDataLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceDataLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
