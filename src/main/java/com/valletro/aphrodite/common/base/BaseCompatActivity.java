package com.valletro.aphrodite.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.event.AppEventTrack;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: EventBus registration for screens that ask for it, click tracking
 * and a loading indicator.
 */
public class BaseCompatActivity extends AppCompatActivity {
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on a second register of the same object, and it throws on a class with
        // no @Subscribe methods, so registering is opt-in.
        if (needEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the screen goes, so the dialog's window is not left on a destroyed
        // activity.
        hideLoading();
        // The check keeps unregister from being called for a screen that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Screens with @Subscribe methods return true to receive EventBus events while alive. */
    public boolean needEventBus() {
        return false;
    }

    public void trackClick(String name, String id) {
        AppEventTrack.getInstance().trackClickElement(name, id);
    }

    /** Tracks a click on the element with its parameters. */
    @SafeVarargs
    public final void trackClick(String name, String id, android.util.Pair<String, String>... params) {
        java.util.Map<String, String> paramsMap = new androidx.collection.ArrayMap<>();
        // element_name is put first, so a param with that key replaces it.
        paramsMap.put("element_name", name);
        for (android.util.Pair<String, String> param : params) {
            paramsMap.put(param.first, param.second);
        }
        AppEventTrack.getInstance().trackClick(id, paramsMap);
    }

    /** The main thread's handler, for the screen's delayed work. */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            // The loading cannot be cancelled unless showLoading(true) says so.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        // Showing a dialog on a finishing screen can fail for want of a valid window.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /** As showLoading; the back key closes the loading when cancelable. */
    public void showLoading(boolean cancelable) {
        showLoading();
        // The dialog is reused, so this flag stays for later showLoading() calls.
        loadingDialog.setCancelable(cancelable);
    }

    public void hideLoading() {
        // Does nothing when the loading was never shown or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private AppPopupWindow popupWindow;

    /** The screen's bottom popup, emptied of what it showed last. */
    public AppPopupWindow popup() {
        if (popupWindow == null) {
            popupWindow = new AppPopupWindow(this);
        } else {
            // The same popup is reused and reset, never made twice.
            popupWindow.reset();
        }
        return popupWindow;
    }

    /** Tracks the exposure of the element with its parameters. */
    @SafeVarargs
    public final void trackExpose(String name, String id, android.util.Pair<String, String>... params) {
        java.util.Map<String, String> paramsMap = new androidx.collection.ArrayMap<>();
        paramsMap.put("element_name", name);
        for (android.util.Pair<String, String> param : params) {
            paramsMap.put(param.first, param.second);
        }
        AppEventTrack.getInstance().trackExpose(id, paramsMap);
    }

    /** Tracks a view of the page with the tip. */
    public void trackView(String tip) {
        AppEventTrack.getInstance().trackView(tip, null);
    }

    public void toast(int resId) {
        ToastUtils.showToast(resId);
    }

    public void toast(String message) {
        ToastUtils.showToast(message);
    }
}
