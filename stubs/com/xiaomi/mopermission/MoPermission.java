/*
 * Stand-in for the in-house MoPermission library (com.xiaomi.mopermission.MoPermission), a Kotlin
 * object the app calls both statically and through MoPermission.Companion. Checks use Android's
 * own permission state. A request reports success at once when everything is granted; otherwise,
 * from a FragmentActivity, it asks the system, and what stays denied is explained in a dialog
 * with the caller's title, message and cancel text, on whose dismissal fail is reported. With no
 * activity to ask from, fail is reported at once. requestPermission asks in the same way and
 * reports the permissions granted afterwards.
 */
package com.xiaomi.mopermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MoPermission {
    public static final Companion Companion = new Companion();

    private MoPermission() {
    }

    public static boolean checkPermission(Context context, String permission) {
        return Companion.checkPermission(context, permission);
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        return Companion.checkPermissions(context, permissions);
    }

    public static void requestNecessaryPermission(Context context, String title, String message, String cancelText,
            OnRequestNecessaryPermissionListener listener, String... permissions) {
        Companion.requestNecessaryPermission(context, title, message, cancelText, listener, permissions);
    }

    public static void requestNecessaryPermission(Context context, String message, String cancelText,
            OnRequestNecessaryPermissionListener listener, String... permissions) {
        Companion.requestNecessaryPermission(context, message, cancelText, listener, permissions);
    }

    public static void requestNecessaryPermission(Context context, String title,
            OnRequestNecessaryPermissionListener listener, String... permissions) {
        Companion.requestNecessaryPermission(context, title, listener, permissions);
    }

    public static void requestPermission(Context context, OnRequestPermissionListener listener, String... permissions) {
        Companion.requestPermission(context, listener, permissions);
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean checkPermission(Context context, String permission) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        public boolean checkPermissions(Context context, String... permissions) {
            return denied(context, permissions).isEmpty();
        }

        public void requestNecessaryPermission(Context context, String title, String message, String cancelText,
                OnRequestNecessaryPermissionListener listener, String... permissions) {
            request(context, title, message, cancelText, listener, permissions);
        }

        public void requestNecessaryPermission(Context context, String message, String cancelText,
                OnRequestNecessaryPermissionListener listener, String... permissions) {
            request(context, null, message, cancelText, listener, permissions);
        }

        public void requestNecessaryPermission(Context context, String title,
                OnRequestNecessaryPermissionListener listener, String... permissions) {
            request(context, title, null, null, listener, permissions);
        }

        /** Asks for what is denied (from a FragmentActivity) and reports the permissions then granted. */
        public void requestPermission(final Context context, final OnRequestPermissionListener listener,
                final String... permissions) {
            if (!denied(context, permissions).isEmpty() && context instanceof FragmentActivity
                    && !((FragmentActivity) context).isFinishing()) {
                PermissionRequestFragment.ask((FragmentActivity) context, permissions,
                        () -> listener.requestPermission(granted(context, permissions)));
                return;
            }
            listener.requestPermission(granted(context, permissions));
        }

        private List<String> granted(Context context, String... permissions) {
            List<String> granted = new ArrayList<>(Arrays.asList(permissions));
            granted.removeAll(denied(context, permissions));
            return granted;
        }

        private void request(final Context context, final String title, final String message, final String cancelText,
                final OnRequestNecessaryPermissionListener listener, final String... permissions) {
            if (denied(context, permissions).isEmpty()) {
                listener.success(new ArrayList<>(Arrays.asList(permissions)));
                return;
            }
            if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                PermissionRequestFragment.ask((FragmentActivity) context, permissions, new Runnable() {
                    @Override
                    public void run() {
                        List<String> stillDenied = denied(context, permissions);
                        if (stillDenied.isEmpty()) {
                            listener.success(new ArrayList<>(Arrays.asList(permissions)));
                        } else {
                            explainAndFail((Activity) context, title, message, cancelText, listener, stillDenied);
                        }
                    }
                });
                return;
            }
            listener.fail(denied(context, permissions));
        }

        private List<String> denied(Context context, String... permissions) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!checkPermission(context, permission)) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        private void explainAndFail(Activity activity, String title, String message, String cancelText,
                final OnRequestNecessaryPermissionListener listener, final List<String> denied) {
            if (activity.isFinishing() || (TextUtils.isEmpty(title) && TextUtils.isEmpty(message))) {
                listener.fail(denied);
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(cancelText != null ? cancelText : activity.getString(android.R.string.cancel), null)
                    .create();
            dialog.setOnDismissListener(d -> listener.fail(denied));
            dialog.show();
        }
    }
}
