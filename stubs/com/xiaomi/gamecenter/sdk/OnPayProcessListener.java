/*
 * Stand-in for the Xiaomi payment SDK's pay result listener.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.PayResponseInfo;

public interface OnPayProcessListener {
    void finishPayProcess(PayResponseInfo responseInfo);
}
