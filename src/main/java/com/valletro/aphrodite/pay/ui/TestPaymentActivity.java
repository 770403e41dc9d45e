/*
 * Test screen with one button that starts a one-item purchase through the game-center SDK without
 * a user login. The activity passes itself as the pay listener, so the SDK reports the outcome
 * through finishPayProcess, which only logs the response message.
 */
package com.valletro.aphrodite.pay.ui;

import android.view.View;

import com.valletro.aphrodite.pay.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;

import timber.log.Timber;

public final class TestPaymentActivity extends androidx.appcompat.app.AppCompatActivity implements com.xiaomi.gamecenter.sdk.OnPayProcessListener {
    public static final com.valletro.aphrodite.pay.ui.TestPaymentActivity.Companion companion = new Companion();
    /**
     * Map from view id to View, created on first use; onCreate is the only place that reads or
     * fills it.
     */
    private java.util.HashMap viewCache;

    @java.lang.Override()
    public final void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pay);
        // The button is found through the view cache inline, so a repeat lookup of the same id
        // reuses the stored View.
        int btnTestPay = R.id.btnTestPay;
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(btnTestPay);
        if (view == null) {
            view = findViewById(btnTestPay);
            viewCache.put(btnTestPay, view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                testPayWithoutLogIn(TestPaymentActivity.this);
            }
        });
    }

    public static final void testPayWithoutLogIn(TestPaymentActivity activity) {
        MiBuyInfo info = new MiBuyInfo();
        info.setProductCode("com.xiaomi.id1");
        info.setCount(1);
        info.setAmount(1);
        // The order id is the current time in milliseconds, so each tap gets a new id unless two
        // taps fall in the same millisecond.
        info.setCpOrderId(String.valueOf(System.currentTimeMillis()));
        info.setPurchaseName("Porsche 911");
        info.setCpUserInfo("kpp");
        // The activity is passed twice, first as the context that launches the payment and then as
        // the OnPayProcessListener that receives finishPayProcess.
        MiCommplatform.getInstance()
                .miUniPayNoNeedLogin(activity, info, activity, "APP_ID_PLACEHOLDER",
                "APP_KEY_PLACEHOLDER", "PAY_APP_ID_PLACEHOLDER", "test");
    }

    @java.lang.Override()
    public final void finishPayProcess(@org.jetbrains.annotations.Nullable()
    com.xiaomi.gamecenter.sdk.entry.PayResponseInfo responseInfo) {
        // responseInfo may be null, and then the log shows "null" as the message.
        Timber.d("finishPayProcess: " + (responseInfo != null ? responseInfo.getMsg() : null));
    }

    public TestPaymentActivity() {
        super();
    }

    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
