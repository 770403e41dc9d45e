/*
 * Stand-in for the MiLink SDK's callback of an asynchronous request.
 */
package com.mi.milink.sdk.session.common;

import com.mi.milink.sdk.aidl.PacketData;

public interface ResponseListener {
    void onDataSendSuccess(int code, PacketData data);

    void onDataSendFailed(int errCode, String errMsg);
}
