/*
 * A drop-down menu for choosing the message list's sort order. It inflates its own layout and
 * wires both options to choose. choose reports the chosen type to sortTypeListener, if one is set,
 * and then dismisses the menu.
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
 * Menu of the message list's order: by time (1) or by online state (2). Choosing one tells the
 * listener and closes the menu.
 */
public final class MessageListSortTypePopWindow extends PopupWindow {
    final TextView timeTv;
    final TextView onlineTv;

    /**
     * Set by the caller after construction. If it is left null, choosing an option only closes the
     * menu.
     */
    OnSortTypeListener sortTypeListener;

    public MessageListSortTypePopWindow(@NonNull Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_message_list_sort_type, null));
        timeTv = getContentView().findViewById(R.id.timeTv);
        onlineTv = getContentView().findViewById(R.id.onlineTv);
        // Giving the popup a background lets a touch outside it dismiss it, together with
        // setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key closes the menu before it reaches the screen below.
        setFocusable(true);
        setOutsideTouchable(true);
        timeTv.setOnClickListener(v -> choose(1));
        onlineTv.setOnClickListener(v -> choose(2));
    }

    private void choose(int sortType) {
        if (sortTypeListener != null) {
            sortTypeListener.onSortType(sortType);
        }
        dismiss();
    }

    public interface OnSortTypeListener {
        void onSortType(int sortType);
    }
}
