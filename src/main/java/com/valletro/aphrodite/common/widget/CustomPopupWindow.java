package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Full-width popup whose content a subclass inflates into the container it is given while the
 * base constructor runs.
 */
public abstract class CustomPopupWindow extends PopupWindow {
    private final Context context;

    public CustomPopupWindow(Context context) {
        super(context);
        this.context = context;
        FrameLayout container = new FrameLayout(context);
        // This runs inside the base constructor, before the subclass's field initializers, so the
        // subclass's fields still hold their defaults here.
        onInitCustomView(container);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so that touches outside dismiss the popup, as older platform
        // versions require. It is transparent, so only the content shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable, so the back key reaches the popup and closes it.
        setFocusable(true);
    }

    public Context getContext() {
        return context;
    }

    /** Shows the popup at the bottom of the window that holds the view. */
    public void show(View parent) {
        // The parent only supplies the window to show in.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public abstract void onInitCustomView(FrameLayout container);
}
