package com.valletro.aphrodite.common.base;

import android.view.Gravity;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.LogoutHelper;
import com.valletro.aphrodite.common.customservice.CustomServiceManager;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;

/**
 * Screens that can tell the user the account was signed out or banned.
 */
public class BaseMessageActivity extends BaseCompatActivity {

    /**
     * Tells the user the account was signed out by the server (type says why, e.g. 1 = signed in
     * elsewhere); confirming signs the user out, so the next start offers the sign-in, and closes
     * the screen.
     */
    public void showKickOutDialog(int type) {
        // A popup of its own, not popup()'s shared one, so it does not reset whatever that one
        // shows.
        AppPopupWindow window = new AppPopupWindow(this);
        window.setTitle(getString(R.string.account_kick_out));
        window.setPositiveText(getString(R.string.i_know));
        // Only the button closes it.
        window.setAllowCancel(false);
        window.setOnPositiveClick(v -> {
            // Closed before signing out and finishing the screen.
            window.dismiss();
            LogoutHelper.logout();
            finish();
        });
        window.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Tells the user why the account cannot be used; with showAppeal its appeal opens the customer
     * service for banUid. The dialog cannot be cancelled; with signOut confirming signs the user
     * out and closes the app's screens.
     */
    public void showBanDialog(String reason, boolean showAppeal, String appeal, long banUid, boolean signOut) {
        // The shared popup, reset, replaces whatever it showed.
        AppPopupWindow window = popup();
        window.setTitle(reason);
        window.setDesc(appeal);
        window.setIsShowAppeal(showAppeal);
        // banUid is passed as its decimal string.
        window.setOnAppealClick(v -> CustomServiceManager.openCustomService(this, reason, appeal, String.valueOf(banUid)));
        window.setPositiveText(getString(R.string.i_know));
        // There is no negative button, so confirming is the only way out.
        window.setNegativeText(null);
        window.setAllowCancel(false);
        window.setOnPositiveClick(v -> {
            window.dismissDirectly();
            if (signOut) {
                LogoutHelper.logout();
                // Signs out first, then finishes every screen.
                AppActivityManager.getInstance().finishAllActivities();
            }
        });
        window.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
}
