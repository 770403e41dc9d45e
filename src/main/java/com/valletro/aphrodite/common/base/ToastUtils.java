/*
 * Shows short or long toasts with a custom layout from any thread, but only while
 * AppActivityManager counts at least one activity. Each public entry point resolves its text,
 * picks the default or right-side layout and passes them to dispatchToast. dispatchToast drops
 * empty text, logs when no activity is counted and otherwise schedules displayToast on the main
 * thread. displayToast and ToastHandler share the static currentToast: the first reuses or
 * rebuilds it, and the second cancels and clears it after the shown duration, so both run on the
 * main looper.
 */
package com.valletro.aphrodite.common.base;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.aphrodite.common.R;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ToastUtils {
    /**
     * Created lazily with the first toast that is built, and bound to the main looper so hide
     * messages run on the thread that uses currentToast.
     */
    private static ToastHandler toastHandler;

    /**
     * popup toast
     */
    private static Toast currentToast;

    private static void dispatchToast(final String message, final int layoutResId, final boolean isShort) {
        if (TextUtils.isEmpty(message)) return;
        AppActivityManager appActivityManager = AppActivityManager.getInstance();
        boolean foreground = appActivityManager.activityCount > 0;
        if (foreground) {
            // The display is handed to the main thread, since displayToast touches views and the
            // Toast API.
            AndroidSchedulers.mainThread().scheduleDirect(() -> displayToast(message, isShort, layoutResId));
        } else {
            Timber.d("activity is background,toast message is %s", message);
        }
    }


    /**
     * Shows the toast, reusing the previous one where possible; the duration depends on isShort
     */
    private static void displayToast(String message, boolean isShort, int layoutResId) {
        // Reuse is skipped on API 28 (P), where a fresh toast is built every time. Elsewhere an
        // existing toast just gets new text and duration, and no new hide message is queued, so
        // the one queued when it was built still cancels it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P && currentToast != null) {
            try {
                TextView messageText = (TextView) currentToast.getView().findViewById(R.id.message);
                messageText.setText(message);
                currentToast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            } catch (Exception e) {
                currentToast = Toast.makeText(AppContextProvider.getContext(), message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                View view = LayoutInflater.from(AppContextProvider.getContext()).inflate(layoutResId, null, false);
                TextView messageText = view.findViewById(R.id.message);
                messageText.setText(message);
                currentToast.setView(view);
                if (toastHandler == null) toastHandler = new ToastHandler(Looper.getMainLooper());
                // The hide delay is 2000 ms for a short toast and 2000 + 1500 = 3500 ms for a long
                // one.
                toastHandler.sendEmptyMessageDelayed(MSG_TOAST_HIDE, isShort ? LENGTH_SHORT_MILLISECOND : LENGTH_SHORT_MILLISECOND + 1500L);
            }
        } else {
            currentToast = Toast.makeText(AppContextProvider.getContext(), message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            // The layout passed in must contain a TextView with id message, or the setText call
            // below fails.
            View view = LayoutInflater.from(AppContextProvider.getContext()).inflate(layoutResId, null, false);
            TextView messageText = view.findViewById(R.id.message);
            messageText.setText(message);
            currentToast.setView(view);
            if (toastHandler == null) toastHandler = new ToastHandler(Looper.getMainLooper());
            toastHandler.sendEmptyMessageDelayed(MSG_TOAST_HIDE, isShort ? LENGTH_SHORT_MILLISECOND : LENGTH_SHORT_MILLISECOND + 1500L);
        }
        currentToast.show();
    }

    static final class ToastHandler extends Handler {

        ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_TOAST_HIDE) {
                // On API 28 the hide message does nothing, so currentToast stays set; the next
                // displayToast on that level replaces it anyway.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P && currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }
            }
        }
    }

    /**
     * Message code checked by ToastHandler; it is the only code this class sends.
     */
    private static final int MSG_TOAST_HIDE = 0x11;
    /**
     * Display time of a short toast in milliseconds
     */
    private static final long LENGTH_SHORT_MILLISECOND = 2000L;

    /**
     * If the id is not a string resource, the number itself is shown; for example, id 42 shows the
     * text "42".
     */
    public static void showToast(int sourceId) {
        try {
            dispatchToast(AppContextProvider.getContext().getString(sourceId), R.layout.layout_custom_toast, true);
        } catch (Resources.NotFoundException e) {
            dispatchToast(sourceId + "", R.layout.layout_custom_toast, true);
        }
    }

    public static void showToast(String message) {
        dispatchToast(message, R.layout.layout_custom_toast, true);
    }

    public static void showRightToast(int sourceId) {
        try {
            dispatchToast(AppContextProvider.getContext().getString(sourceId), R.layout.layout_custom_toast_right, true);
        } catch (Resources.NotFoundException e) {
            dispatchToast(sourceId + "", R.layout.layout_custom_toast_right, true);
        }
    }

    public static void showRightToast(String message) {
        dispatchToast(message, R.layout.layout_custom_toast_right, true);
    }

    /**
     * @param isShort whether the toast uses the short duration
     */
    public static void showToast(String message, boolean isShort) {
        dispatchToast(message, R.layout.layout_custom_toast, isShort);
    }

    /**
     * @param isShort whether the toast uses the short duration
     */
    public static void showToast(int sourceId, boolean isShort) {
        try {
            dispatchToast(AppContextProvider.getContext().getString(sourceId), R.layout.layout_custom_toast, isShort);
        } catch (Resources.NotFoundException e) {
            dispatchToast(sourceId + "", R.layout.layout_custom_toast, isShort);
        }
    }


}
