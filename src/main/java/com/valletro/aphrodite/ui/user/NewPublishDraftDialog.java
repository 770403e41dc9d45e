/*
 * Shows a dialog docked at the bottom that offers save, don't save and cancel for a draft. The
 * constructor wires the three buttons once; showWithListeners sets the two callbacks and shows the
 * dialog. Only cancel dismisses by itself, so the save and no-save callbacks must dismiss if the
 * dialog should close.
 */
package com.valletro.aphrodite.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valletro.aphrodite.R;

public class NewPublishDraftDialog extends Dialog {

    private TextView tvSave;
    private TextView tvNoSave;
    private TextView tvCancel;
    /**
     * Both listeners are null until showWithListeners is called, and taps before that are ignored.
     */
    private View.OnClickListener saveClickListener;
    private View.OnClickListener noSaveClickListener;

    public NewPublishDraftDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_newpublish_draft);

        tvSave = findViewById(com.valletro.heyyhi.R.id.tv_save);
        tvNoSave = findViewById(R.id.tv_nosave);
        tvCancel = findViewById(com.valletro.heyyhi.R.id.tv_cancel);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(saveClickListener != null) {
                    saveClickListener.onClick(v);
                }
            }
        });
        tvNoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(noSaveClickListener != null) {
                    noSaveClickListener.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(true);// 点击返回键有效
        Window win = getWindow();
        // Dims the content behind the dialog to half strength.
        win.setDimAmount(0.5f);
        // A transparent decor background with zero padding leaves the layout's own background to
        // define the dialog's visible shape.
        win.getDecorView().setBackgroundResource(R.color.transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);

        // 设置window的布局
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }
    }

    /**
     * Either listener may be null, in which case that button does nothing; a later call replaces
     * both listeners.
     */
    public final void showWithListeners(View.OnClickListener saveClickListener,
                                  View.OnClickListener noSaveClickListener) {
        this.saveClickListener = saveClickListener;
        this.noSaveClickListener = noSaveClickListener;
        super.show();
    }
}
