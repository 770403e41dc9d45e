/*
 * One button sends a cancel request for the current user id, and extractCode hands the response's
 * retCode to the observer to decide success or failure. On success the screen closes and a
 * LogoutEvent is posted on the default EventBus for its subscribers. A failure code or an
 * exception only shows a toast. The observer is given this screen's CompositeDisposable, which
 * onDestroy clears.
 */
package com.valletro.aphrodite.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aphrodite.model.pb.account.AccountSecurity;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The risks of cancelling the account; confirming cancels it on the server and logs out.
 */
public class AccountRiskWarnActivity extends BaseCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountRiskWarnActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_risk_warn);
        findViewById(R.id.btn_cancel_account).setOnClickListener(v -> cancelAccount());
    }

    @Override
    protected void onDestroy() {
        // Clears the composite the observer was given before super ends the screen.
        disposables.clear();
        super.onDestroy();
    }

    private void cancelAccount() {
        AccountSecurity.CancelAccountReq req = AccountSecurity.CancelAccountReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId()).build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.account.cancelaccount",
                AccountSecurity.CancelAccountRsp.parser()), new SimpleNetObserver<AccountSecurity.CancelAccountRsp>(disposables) {
            @Override
            public void onSuccess(AccountSecurity.CancelAccountRsp rsp) {
                // By now the account is cancelled on the server, so the screen closes and the
                // LogoutEvent carries the logout to the rest of the app.
                finish();
                EventBus.getDefault().post(new LogoutEvent());
            }

            @Override
            public void handleFailure(int code, String msg) {
                toast(msg);
            }

            @Override
            public void handleException(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public int extractCode(AccountSecurity.CancelAccountRsp rsp) {
                // This code is what the observer judges success by; which values count as success
                // is SimpleNetObserver's rule.
                return rsp.getRetCode();
            }
        });
    }
}
