/*
 * Lets the user type a gift count in a full-width popup shown at the bottom of the anchor's
 * window. show() clears the previous text before each showing. The confirm button parses the
 * trimmed text, passes the result to the public callback field and dismisses the popup.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.aphrodite.chat.R;

/**
 * A popup at the bottom of the room for typing a gift count of one's own; confirming hands the
 * number (null when none was typed) to the callback and closes the popup.
 */
public class CustomGiftNumPopWindow extends PopupWindow {

    public interface CustomNumCallback {
        void onNumber(Integer number);
    }

    /**
     * Assigned by the caller; when it is null the number is dropped, but confirming still closes
     * the popup.
     */
    public CustomNumCallback callback;
    private final EditText editText;

    public CustomGiftNumPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_gift_num_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The popup is focusable so that the EditText can receive keyboard input.
        setFocusable(true);
        editText = view.findViewById(R.id.custom_num_edit);
        view.findViewById(R.id.custom_num_confirm).setOnClickListener(v -> confirm());
    }

    public void show(View anchor) {
        editText.setText("");
        // The anchor only supplies the window; the popup sits at the bottom with no offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void confirm() {
        String text = editText.getText().toString().trim();
        Integer number = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Integer.valueOf accepts a sign, so "-3" and "0" pass through, while "12a" or
                // "3000000000" throw and give null.
                number = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                number = null;
            }
        }
        if (callback != null) {
            callback.onNumber(number);
        }
        dismiss();
    }
}
