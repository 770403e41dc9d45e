package com.valletro.aphrodite.common.base;

import android.view.Gravity;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.widget.AppPopupWindow;

public class BaseMessageActivity extends BaseCompatActivity {

    /**
     * Tells the user the account was signed out by the server (type says why, e.g. 1 = signed in
     * elsewhere); confirming closes the screen.
     */
    public void showKickOutDialog(int type) {
        AppPopupWindow window = new AppPopupWindow(this);
        window.setTitle(getString(R.string.account_kick_out));
        window.setPositiveText(getString(R.string.i_know));
        window.setAllowCancel(false);
        window.setOnPositiveClick(v -> {
            window.dismiss();
            finish();
        });
        window.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
}
