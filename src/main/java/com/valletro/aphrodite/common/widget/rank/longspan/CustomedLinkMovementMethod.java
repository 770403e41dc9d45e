/*
 * Turns touches on a text view into span actions. A down on a clickable span arms a delayed
 * long-press runnable on the main looper; an up on a span either clicks it or, if that runnable
 * has already fired, only resets. The state (pendingLongPress, longPressed) lives in one lazily
 * made shared instance, so it tracks one gesture at a time across every view using it. Touches
 * with no span under them return false.
 */
package com.valletro.aphrodite.common.widget.rank.longspan;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.valletro.aphrodite.common.widget.rank.CustomLongClickSpan;

/**
 * Link movement for text with CustomLongClickSpan links: a tap on a link calls its onClick, a
 * press held for the long-press time calls its onLongPress instead. A touch outside any link is
 * left to the view.
 */
public class CustomedLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call, without locking.
     */
    private static CustomedLinkMovementMethod instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongPress;
    private boolean longPressed;

    public static CustomedLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomedLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // && binds tighter than ||, so a cancel always aborts, while a move aborts only when a
        // long press is pending and the finger is off every span.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE
                && pendingLongPress != null && findSpan(widget, buffer, event) == null) {
            cancelLongPress();
            return false;
        }
        // Actions other than down and up are claimed only while a long press is pending.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return pendingLongPress != null;
        }
        final ClickableSpan span = findSpan(widget, buffer, event);
        if (span == null) {
            cancelLongPress();
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A new down drops any leftover runnable from an earlier gesture before arming a fresh
            // one.
            cancelLongPress();
            longPressed = false;
            // Only a CustomLongClickSpan gets a long press; a plain ClickableSpan just waits for
            // the up.
            if (span instanceof CustomLongClickSpan) {
                pendingLongPress = () -> {
                    // The runnable clears itself and sets longPressed, so the following up knows
                    // not to click.
                    pendingLongPress = null;
                    longPressed = true;
                    ((CustomLongClickSpan) span).onLongPress(widget);
                };
                handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
            }
            return true;
        }
        // An up that comes after the timeout finds longPressed set and does not click; an earlier
        // up removes the pending runnable and runs onClick.
        cancelLongPress();
        if (!longPressed) {
            span.onClick(widget);
        }
        longPressed = false;
        return true;
    }

    private void cancelLongPress() {
        if (pendingLongPress != null) {
            handler.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    /**
     * Maps the touch to a text offset: subtract the total padding, add the scroll, then find the
     * line and the character nearest x. For example, a touch at x 120 with left padding 20 and no
     * scroll gives layout x 100.
     */
    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        // When several spans cover that offset, the first one returned is used.
        return spans.length == 0 ? null : spans[0];
    }
}
