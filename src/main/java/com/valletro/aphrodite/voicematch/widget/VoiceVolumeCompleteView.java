package com.valletro.aphrodite.voicematch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The voice-match result screen's view of the user's voice wave: shows a waveform and plays it
 * along with the voice.
 */
public class VoiceVolumeCompleteView extends FrameLayout {
    public final VoiceVolumeView volumeView;

    public VoiceVolumeCompleteView(Context context) {
        this(context, null);
    }

    public VoiceVolumeCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceVolumeCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        volumeView = new VoiceVolumeView(context);
        addView(volumeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The waveform shown, or null. */
    public int[] getData() {
        return volumeView.data;
    }

    /** How long one play of the wave lasts, in ms. */
    public void setAnimDuration(long duration) {
        // A negative duration is clamped to 0, since ValueAnimator throws on negative values.
        volumeView.animator.setDuration(Math.max(duration, 0L));
    }

    /** Shows the waveform, not played. */
    public void setWave(int[] data) {
        // Cancelled first, so a play in progress does not continue over the new data.
        volumeView.animator.cancel();
        volumeView.data = data;
        volumeView.invalidate();
    }

    /** Shows the waveform and plays it from the start. */
    public void playWave(int[] data) {
        setWave(data);
        // Starts from the beginning even if a play was running.
        volumeView.animator.start();
    }

    public void release() {
        volumeView.animator.cancel();
        // After this, playWave still runs the animator but without its update listeners.
        volumeView.animator.removeAllUpdateListeners();
    }
}
