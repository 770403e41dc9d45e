/*
 * Full-screen, transparent-backed popup with three choices that store an environment number
 * through PreferencesManager and then close it. showPopupWindow toggles it: it shows the popup
 * anchored to the activity's decor view, or dismisses it if it is already showing.
 */
package com.valletro.aphrodite.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.widget.InterceptPopupWindow;

public class SelectePop extends InterceptPopupWindow {
    private View mContentView;
    public SelectePop(Activity context){
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = layoutInflater.inflate(R.layout.selected_pop, null);
        setContentView(mContentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With clipping off, the full-screen window is not confined to the screen bounds.
        setClippingEnabled(false);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        mContentView.findViewById(R.id.test_tv).setOnClickListener((v) -> {
            // The view test_tv stores 1, dev_tv stores 2 and online_tv stores 0; any code reading
            // the setting depends on these exact numbers.
            PreferencesManager.getInstance().setEnv(1);
            dismiss();
        });
        mContentView.findViewById(R.id.dev_tv).setOnClickListener((v) -> {
            PreferencesManager.getInstance().setEnv(2);
            dismiss();
        });
        mContentView.findViewById(R.id.online_tv).setOnClickListener((v) -> {
            PreferencesManager.getInstance().setEnv(0);
            dismiss();
        });
    }

    public void showPopupWindow(Activity activity) {
        if (!isShowing()) {
            // 显示在窗口底部
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }
}
