package com.valletro.aphrodite.voicematch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The voice-match result screen's view of the matched voice's volume wave.
 */
public class VoiceVolumeCompleteView extends FrameLayout {
    public VoiceVolumeCompleteView(Context context) {
        super(context);
    }

    public VoiceVolumeCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceVolumeCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
