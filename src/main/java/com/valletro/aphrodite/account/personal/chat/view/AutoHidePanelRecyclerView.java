/*
 * A RecyclerView that, on each press-down, calls into a PanelSwitchHelper the screen supplies,
 * then handles the touch as usual.
 */
package com.valletro.aphrodite.account.personal.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.PanelSwitchHelper;

/** The message list: touching it closes the open panel. */
public class AutoHidePanelRecyclerView extends RecyclerView {
    private PanelSwitchHelper panelSwitchHelper;

    public AutoHidePanelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSwitchHelper(PanelSwitchHelper helper) {
        this.panelSwitchHelper = helper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the first touch of a gesture triggers the call, and nothing happens until
        // setPanelSwitchHelper has been called.
        if (e.getAction() == MotionEvent.ACTION_DOWN && panelSwitchHelper != null) {
            panelSwitchHelper.a.a();
        }
        // The event is always passed on, so scrolling still works.
        return super.onTouchEvent(e);
    }
}
