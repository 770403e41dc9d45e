/*
 * Stand-in for the NetEase IM SDK's request callback (com.netease.nimlib.sdk.RequestCallback),
 * through which the QiYu customer-service SDK answers the app.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
