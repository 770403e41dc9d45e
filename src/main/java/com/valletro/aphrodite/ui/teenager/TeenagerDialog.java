/*
 * Prompts the user about teenager mode in a full-width dialog. One button opens TeenagerActivity
 * with the mode flag false and the other just closes. Each click, and each time the dialog is
 * shown, is sent to AppEventTrack under its own event code.
 */
package com.valletro.aphrodite.ui.teenager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.HashMap;
import java.util.Map;

public class TeenagerDialog extends Dialog {
    private TextView mTeenager;
    private TextView mKnow;

    public TeenagerDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teenager);
        Window window = getWindow();
        View view = window.getDecorView();
        // Clearing the decor padding and setting the width to MATCH_PARENT lets the content span
        // the full screen width.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        initView();
    }

    private void initView() {
        mTeenager = findViewById(R.id.tvTeenager);
        mKnow = findViewById(R.id.tvKnow);
        mTeenager.setOnClickListener(v -> {
            Map<String, String> extra = new ArrayMap<>();
            extra.put("element_name", "首页青少年模式弹窗开启青少年模式入口点击");
            AppEventTrack.getInstance().trackClick("5.1.0.1.251", extra);
            // Uses the Context overload, so no fade plays; the dialog is dismissed after the
            // activity starts.
            TeenagerActivity.start(getContext(), false);
            dismiss();
        });
        mKnow.setOnClickListener(v -> {
            Map<String, String> extra = new ArrayMap<>();
            extra.put("element_name", "首页青少年模式弹窗我知道了点击");
            AppEventTrack.getInstance().trackClick("5.1.0.1.253", extra);
            dismiss();
        });
    }

    @Override
    public void show() {
        // Returns early if the dialog is already visible, so a repeated show call records no
        // second exposure event.
        if (isShowing()) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        AppEventTrack.getInstance().trackExpose("5.1.0.1.254", extra);
        super.show();
    }
}
