/*
 * A popup for choosing between online and invisible, with the current state preselected. The
 * constructor inflates the layout, marks the matching option selected and wires both options to
 * choose. choose tells onSwitchListener, true for online, and dismisses. It does this even when
 * the chosen option matches the current state.
 */
package com.valletro.aphrodite.ui.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valletro.aphrodite.R;

/**
 * Menu to switch between online and invisible; the current state is shown selected. Choosing an
 * option tells the listener (true for online) and closes the menu.
 */
public final class OnlinePopupWindow extends PopupWindow {
    /**
     * Set by the caller after construction; when it is null, a choice only dismisses the popup.
     */
    OnSwitchListener onSwitchListener;

    public OnlinePopupWindow(@NonNull Context context, boolean isOnline) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_online, null));
        TextView onlineTv = getContentView().findViewById(R.id.onlineTv);
        TextView offlineTv = getContentView().findViewById(R.id.offlineTv);
        onlineTv.setSelected(isOnline);
        offlineTv.setSelected(!isOnline);
        // With this background and setOutsideTouchable, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key dismisses the popup first.
        setFocusable(true);
        setOutsideTouchable(true);
        onlineTv.setOnClickListener(v -> choose(true));
        offlineTv.setOnClickListener(v -> choose(false));
    }

    private void choose(boolean online) {
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(online);
        }
        dismiss();
    }

    public interface OnSwitchListener {
        void onSwitch(boolean isOnline);
    }
}
