/*
 * A stored account skips the layout and goes straight to openMain. Otherwise the typed uid goes to
 * LoginSdk.login, and the signed-in id is saved as the current user before openMain. openMain
 * passes the account's user id, service key and token to agi.a().a, routes to /home/main with this
 * screen's extras, and finishes.
 */
package com.valletro.aphrodite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.auth.LoginSdk;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.xiaomi.gamecenter.sdk.agi;
import com.xiaomi.gamecenter.sdk.mq;

/**
 * The screen after the consent: with a stored account the session logs in again and the main
 * screen opens; without one the user signs in here first.
 */
public class SplashActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            openMain(account);
            // Returning here leaves the screen without a layout; openMain has already finished it.
            return;
        }
        setContentView(R.layout.activity_splash);
        EditText uidView = findViewById(R.id.et_uid);
        findViewById(R.id.btn_login).setOnClickListener(view -> {
            String uid = uidView.getText().toString().trim();
            // TextUtils.isDigitsOnly is true for the empty string, so the isEmpty check is what
            // refuses a blank entry.
            Account signedIn = TextUtils.isDigitsOnly(uid) && !uid.isEmpty() ? LoginSdk.login(Long.parseLong(uid)) : null;
            if (signedIn == null) {
                ToastUtils.showToast(R.string.login_failed);
                return;
            }
            // Only the id is set on the new User before it becomes the current and stored user.
            User user = new User();
            user.setId(signedIn.getUserId());
            UserManager.getInstance().updateCurrentAndDbUser(user);
            openMain(signedIn);
        });
    }

    private void openMain(Account account) {
        agi.a().a(getApplicationContext(), String.valueOf(account.getUserId()), account.getServiceKey(),
                account.getServiceToken(), null);
        mq.a();
        // The extras this screen was started with pass on to the main screen.
        mq.a("/home/main").with(getIntent().getExtras()).navigation(this);
        finish();
    }
}
