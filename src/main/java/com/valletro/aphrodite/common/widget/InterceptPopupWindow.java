package com.valletro.aphrodite.common.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose dismiss() (back key, touch outside, or a caller) can be intercepted, e.g. to
 * play an exit animation first; realDismiss() always closes the window.
 */
public class InterceptPopupWindow extends PopupWindow {
    /**
     * When null, dismiss closes the window at once.
     */
    private OnInterceptDismiss onInterceptDismiss;

    public InterceptPopupWindow() {
        super();
    }

    public InterceptPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setOnInterceptDismiss(OnInterceptDismiss onInterceptDismiss) {
        this.onInterceptDismiss = onInterceptDismiss;
    }

    @Override
    public void dismiss() {
        // A listener that returns true must close the window later with realDismiss, because
        // dismiss would only ask it again.
        if (onInterceptDismiss != null && onInterceptDismiss.onInterceptDismiss()) {
            return;
        }
        super.dismiss();
    }

    public void realDismiss() {
        super.dismiss();
    }

    public interface OnInterceptDismiss {
        /** Returns true when the dismissal was handled and the window must stay. */
        boolean onInterceptDismiss();
    }
}
