/*
 * Turns a press, hold and release on a view into voice-recording callbacks. DOWN stores the time
 * and Y position and asks canStartTouch whether to consume the gesture. MOVE reports each entry
 * into or exit from a cancel zone once. UP releases when the hold lasted over 100 ms outside that
 * zone and cancels otherwise. Setting ignoreGesture mid-gesture silences the remaining callbacks
 * until the next DOWN.
 */
package com.valletro.aphrodite.common.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class VoiceTouchListener implements View.OnTouchListener {
    private long touchDownTime = 0;
    private float touchDownY = 0;
    private boolean inCancelZone = false;
    private boolean touchAccepted = true;
    /**
     * Cleared on every DOWN, so setting it from outside affects only the gesture in progress.
     */
    public boolean ignoreGesture = false;
    /**
     * When false, every event returns false before any state is read or changed.
     */
    public boolean enabled = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ignoreGesture = false;
                touchDownY = event.getY();
                Log.d("EditVoice", "down...");
                touchDownTime = SystemClock.elapsedRealtime();
                // This answer is returned for this and every later event until the next DOWN.
                touchAccepted = canStartTouch();
                break;
            case MotionEvent.ACTION_UP:
                if (ignoreGesture) {
                    break;
                }
                Log.d("EditVoice", "up...");
                // A release 80 ms after DOWN cancels even outside the zone.
                if (SystemClock.elapsedRealtime() - touchDownTime > 100 && !inCancelZone) {
                    // 发送语音消息
                    onTouchRelease();
                } else {
                    onTouchCancel();
                }
                // Resets state for the next gesture; the zone flag is cleared without calling
                // onCancelStateChanged(false).
                touchDownY = 0;
                touchDownTime = 0;
                inCancelZone = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture) {
                    break;
                }
                Log.d("EditVoice", "move...");
                float y = event.getY();
                // Moves in the first 100 ms never toggle the zone.
                if (SystemClock.elapsedRealtime() - touchDownTime < 100) {
                    break;
                }
                // Y grows downward, so this means the finger rose over 50 px: down at 400 and move
                // to 340 gives 60, which enters the zone; moving back to 360 gives 40, which
                // leaves it.
                if (touchDownY - y > 50) {
                    if (!inCancelZone) {
                        inCancelZone = true;
                        onCancelStateChanged(true);
                    }
                } else if (inCancelZone) {
                    inCancelZone = false;
                    onCancelStateChanged(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (ignoreGesture) {
                    break;
                }
                // A system cancel always ends in onTouchCancel, whatever the hold time.
                onTouchCancel();
                touchDownY = 0;
                touchDownTime = 0;
                inCancelZone = false;
                break;
        }
        return touchAccepted;
    }

    public abstract boolean canStartTouch();

    public abstract void onCancelStateChanged(boolean inZone);

    public abstract void onTouchRelease();

    public abstract void onTouchCancel();
}
