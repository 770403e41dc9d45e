/*
 * Shows a centered confirm dialog with a title, an optional description and two buttons;
 * showConfirm stores the texts and listener, pushes them into the views and shows the dialog. The
 * no button always dismisses, but the yes button only forwards to the caller's listener, so that
 * listener decides whether the dialog closes.
 */
package com.valletro.aphrodite.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valletro.aphrodite.R;

public class NewPublishConfirmDialog extends Dialog {

    private String title;
    private String desc;
    private String noText;
    private String yesText;
    /**
     * Null until showConfirm is called, so a tap on yes before then does nothing.
     */
    private View.OnClickListener yesClickListener;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvNo;
    private TextView tvYes;

    public NewPublishConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_newpublish_confirm);

        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(yesClickListener != null) {
                    yesClickListener.onClick(v);
                }
            }
        });

        // The text fields are all still null here, so the views start with empty text and the
        // description hidden.
        updateTitle();
        updateDesc();
        updateNoButton();
        updateYesButton();

        setCancelable(true);// 点击返回键有效
        Window win = getWindow();
        win.setDimAmount(0.5f);
        win.getDecorView().setBackgroundResource(R.color.transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);

        // 设置window的布局
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = win.getAttributes();
        if (params != null) {
            // Width comes from a fixed dimension resource rather than the full window, and height
            // follows the content.
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_912);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
        }
    }

    /**
     * Any argument may be null; a null or empty desc hides the description line.
     */
    public final void showConfirm(String title, String desc, String noText, String yesText,
                            View.OnClickListener yesClickListener) {
        this.title = title;
        updateTitle();
        this.desc = desc;
        updateDesc();
        this.noText = noText;
        updateNoButton();
        this.yesText = yesText;
        updateYesButton();
        // The listener is only read when yes is tapped, so storing it after the texts does not
        // affect the views.
        this.yesClickListener = yesClickListener;
        super.show();
    }

    private void updateTitle() {
        if(tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    private void updateDesc() {
        if(tvDesc != null) {
            tvDesc.setText(desc);
        }
        // GONE rather than INVISIBLE, so an empty description takes no space between the title and
        // the buttons.
        if(TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
        }
    }

    private void updateNoButton() {
        if(tvNo != null) {
            tvNo.setText(noText);
        }
    }

    private void updateYesButton() {
        if(tvYes != null) {
            tvYes.setText(yesText);
        }
    }
}
