package com.valletro.aphrodite.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valletro.aphrodite.R;

/**
 * The "creating" dialog shown while the recorded voice is joined with the post's pictures; it
 * closes by itself after CREATING_MILLIS, and its dismiss listener goes on with the result.
 */
public class NewPublishCreateVoiceDialog extends Dialog {
    static final long CREATING_MILLIS = 1500L;

    public NewPublishCreateVoiceDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_newpublish_create_voice);
        // The dialog cannot be cancelled, so it closes through the timer below or an explicit
        // dismiss, and either way the dismiss listener runs.
        setCancelable(false);
    }

    public final void showCreating(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        show();
        getWindow().getDecorView().postDelayed(() -> {
            // The timer does nothing if the dialog has already been closed.
            if (isShowing()) {
                dismiss();
            }
        }, CREATING_MILLIS);
    }
}
