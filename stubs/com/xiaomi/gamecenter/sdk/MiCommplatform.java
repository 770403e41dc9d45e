/*
 * Stand-in for the Xiaomi payment SDK's MiCommplatform, a billing service: every payment it is
 * asked for comes back unpaid, unless a test's own call (approveNextPayment) lets the next one
 * be paid. It keeps the orders it charged, which the server stand-in checks before it credits.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.PayResponseInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private volatile boolean approveNext;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** For tests only: the next payment asked for is made. */
    public void approveNextPayment() {
        approveNext = true;
    }

    /** Whether the order with this cp order id was paid. */
    public boolean isPaid(String cpOrderId) {
        return cpOrderId != null && paidOrders.contains(cpOrderId);
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        pay(info, listener);
    }

    public void miUniPayNoNeedLogin(Activity activity, MiBuyInfo info, OnPayProcessListener listener,
                                    String appId, String appKey, String payAppId, String channel) {
        pay(info, listener);
    }

    private void pay(MiBuyInfo info, OnPayProcessListener listener) {
        boolean paid = approveNext && info.getCpOrderId() != null;
        approveNext = false;
        if (paid) {
            paidOrders.add(info.getCpOrderId());
        }
        PayResponseInfo response = paid
                ? new PayResponseInfo(PayResponseInfo.CODE_SUCCESS, "paid")
                : new PayResponseInfo(PayResponseInfo.CODE_CANCEL, "not paid");
        new Handler(Looper.getMainLooper()).post(() -> listener.finishPayProcess(response));
    }
}
