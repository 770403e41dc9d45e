/*
 * Part of the stand-in for the in-house MoPermission library (com.xiaomi.mopermission): a
 * view-less fragment that asks the system for permissions from its activity and, once the user
 * has answered, removes itself and runs the caller's continuation. Android answers a request made
 * while another is in flight with an empty result, so such a request waits and, once the one in
 * flight is answered, is asked unless its permissions were granted meanwhile.
 */
package com.xiaomi.mopermission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class PermissionRequestFragment extends Fragment {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x4d50;

    private Runnable onAnswered;

    static void ask(FragmentActivity activity, String[] permissions, Runnable onAnswered) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PermissionRequestFragment && ((PermissionRequestFragment) fragment).onAnswered != null) {
                Runnable first = ((PermissionRequestFragment) fragment).onAnswered;
                ((PermissionRequestFragment) fragment).onAnswered = () -> {
                    first.run();
                    if (MoPermission.checkPermissions(activity, permissions)) {
                        onAnswered.run();
                    } else {
                        ask(activity, permissions, onAnswered);
                    }
                };
                return;
            }
        }
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, permissions);
        fragment.setArguments(args);
        fragment.onAnswered = onAnswered;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onAnswered == null) {
            // Recreated after the process or activity went away: nobody waits for the answer.
            remove();
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(requireArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Runnable answered = onAnswered;
        onAnswered = null;
        remove();
        if (answered != null) {
            answered.run();
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
