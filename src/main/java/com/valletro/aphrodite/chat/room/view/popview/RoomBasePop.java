package com.valletro.aphrodite.chat.room.view.popview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A room popup built from a layout: the subclass names the layout and looks its views up in
 * rootView once it is inflated.
 */
public abstract class RoomBasePop extends PopupWindow {
    protected View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    /** Inflates the layout with the anchor's context (once) and shows the popup below the anchor. */
    public void show(View anchor) {
        // Built only on the first show, so getLayoutId and initViews run once and the first
        // anchor's context is kept. Later shows reuse the same views.
        if (rootView == null) {
            rootView = LayoutInflater.from(anchor.getContext()).inflate(getLayoutId(), null, false);
            setContentView(rootView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches and focus let a tap outside close the popup.
            setOutsideTouchable(true);
            setFocusable(true);
            initViews();
        }
        showAsDropDown(anchor);
    }
}
