/*
 * A focusable popup of fixed size offering delete and batch options; a tap on either tells
 * OnOptionsClickListener which one was picked, as a boolean, and then dismisses the popup. Since
 * it is focusable and outside-touchable, a touch outside also closes it, with no callback.
 */
package com.valletro.aphrodite.ui.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valletro.aphrodite.R;

public final class MessageListOptionsPopWindow extends PopupWindow {
    private final TextView deleteTv;
    private final TextView batchTv;

    /**
     * Optional; when null, a tap only dismisses the popup.
     */
    OnOptionsClickListener onOptionsClickListener;

    public MessageListOptionsPopWindow(@NonNull Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_message_list_options, null));
        deleteTv = getContentView().findViewById(R.id.deleteTv);
        batchTv = getContentView().findViewById(R.id.batchTv);
        // An empty ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.view_dimen_340));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.view_dimen_310));
        setFocusable(true);
        setOutsideTouchable(true);
        deleteTv.setOnClickListener(v -> {
            if (onOptionsClickListener != null) {
                // true reports the delete option; batchTv below reports false.
                onOptionsClickListener.onOptionsClick(true);
            }
            dismiss();
        });
        batchTv.setOnClickListener(v -> {
            if (onOptionsClickListener != null) {
                onOptionsClickListener.onOptionsClick(false);
            }
            dismiss();
        });
    }

    public interface OnOptionsClickListener {
        /**
         * isDelete is true for the delete option and false for the batch option.
         */
        void onOptionsClick(boolean isDelete);
    }
}
