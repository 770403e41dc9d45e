package com.valletro.aphrodite.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aphrodite.model.pb.Horn;
import com.valletro.aphrodite.R;

/**
 * Tells the user why a horn (loudspeaker) message was not sent, with a button that leads on to
 * the nobility page where more horns come from.
 */
public class HornTipDialog extends Dialog {
    private View.OnClickListener confirmListener;

    public HornTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        TextView positive = findViewById(R.id.btn_positive);
        positive.setText(R.string.horn_tip_confirm);
        positive.setOnClickListener(v -> {
            // Dismisses before calling the listener, so the dialog is already gone when the
            // listener leads on to another page.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        TextView negative = findViewById(R.id.btn_negative);
        negative.setText(R.string.horn_tip_cancel);
        negative.setOnClickListener(v -> dismiss());
    }

    /** Shows the failure code's tip; horn is the user's horn info, null when not loaded. */
    public void setData(int code, Horn.UserHornInfo horn) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.horn_tip_title);
        ((TextView) findViewById(R.id.tv_message)).setText(getContext().getString(R.string.horn_tip_message, code));
    }

    /**
     * Read when the button is clicked, so it can be set before or after the dialog is shown.
     */
    public void setOnClickConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
