package com.valletro.aphrodite.common.rpc.msg;

import com.mi.mimsgsdk.service.aidl.MiMessage;

/**
 * What the MiMsg SDK reports about private messages: one received, and the outcome of one sent.
 */
public interface MiMsgCallback {
    void onMessageReceived(MiMessage message);

    /**
     * Unlike onMessageSendSuccess, no code comes with a failure; the message itself is all the
     * caller gets.
     */
    void onMessageSendFailed(MiMessage message);

    void onMessageSendSuccess(MiMessage message, int retCode);
}
