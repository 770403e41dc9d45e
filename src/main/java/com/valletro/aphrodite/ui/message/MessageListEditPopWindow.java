/*
 * A full-width popup bar with select-all, delete and cancel actions, each forwarded to an
 * OnEditOptionsClickListener that callers assign through the package-private field. The delete
 * label carries a count that callers refresh through setDeleteCount. Because the window is neither
 * focusable nor outside-touchable, touches outside it reach the views beneath while it is shown.
 */
package com.valletro.aphrodite.ui.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valletro.aphrodite.R;

public final class MessageListEditPopWindow extends PopupWindow {
    private final Context context;
    final TextView selectAllTv;
    private final TextView deleteTv;
    private final TextView cancelTv;

    /**
     * Left null until a caller assigns it; every click handler checks it, so before assignment
     * only cancel has any effect, and that effect is dismissing.
     */
    OnEditOptionsClickListener onEditOptionsClickListener;

    public MessageListEditPopWindow(@NonNull Context context) {
        // The context is stored inline here because setDeleteCount, called further down, needs it
        // to format the label; inflating with a null root leaves the size to setWidth and
        // setHeight.
        setContentView(LayoutInflater.from(this.context = context).inflate(R.layout.pop_window_message_list_edit, null));
        selectAllTv = getContentView().findViewById(R.id.selectAllTv);
        deleteTv = getContentView().findViewById(R.id.deleteTv);
        cancelTv = getContentView().findViewById(R.id.cancelTv);
        // An empty ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.view_dimen_230));
        // Starts the label at a count of zero, formatted into the delete string resource.
        setDeleteCount(0);
        setFocusable(false);
        setOutsideTouchable(false);
        selectAllTv.setOnClickListener(v -> {
            if (onEditOptionsClickListener != null) {
                onEditOptionsClickListener.onSelectAllClick();
            }
        });
        cancelTv.setOnClickListener(v -> {
            if (onEditOptionsClickListener != null) {
                onEditOptionsClickListener.onCancelClick();
            }
            // Cancel dismisses itself after notifying, while select-all and delete leave the bar
            // open for the caller to decide.
            dismiss();
        });
        deleteTv.setOnClickListener(v -> {
            if (onEditOptionsClickListener != null) {
                onEditOptionsClickListener.onDeleteClick();
            }
        });
    }

    /**
     * Pass the current number of selected items; it becomes the format argument of the delete
     * string, so call this whenever the selection changes.
     */
    public void setDeleteCount(int count) {
        deleteTv.setText(context.getString(R.string.app_message_list_edit_delete, count));
    }

    public interface OnEditOptionsClickListener {
        void onSelectAllClick();

        void onCancelClick();

        void onDeleteClick();
    }
}
