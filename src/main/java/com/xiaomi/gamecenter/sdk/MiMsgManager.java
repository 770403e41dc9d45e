/*
 * Bridges the MiMsg SDK to the app. The single instance, created when the class loads, sets itself
 * as the SDK's message listener. login and logout forward straight to the SDK. Each received,
 * failed or sent report is passed to every registered MiMsgCallback in registration order, on the
 * thread the SDK reports on.
 */
package com.xiaomi.gamecenter.sdk;

import com.mi.mimsgsdk.MsgSdkManager;
import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.common.rpc.msg.MiMsgCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the MiMsg SDK: signs the user's message channel in and out and hands what
 * the SDK reports to every registered callback.
 */
public final class MiMsgManager implements MsgSdkManager.MessageListener {
    private static final MiMsgManager INSTANCE = new MiMsgManager();

    /**
     * Copy-on-write, so callbacks can be added or removed while a report is being delivered
     * without disturbing the loop in progress.
     */
    private final List<MiMsgCallback> callbacks = new CopyOnWriteArrayList<>();

    private MiMsgManager() {
        MsgSdkManager.a().setMessageListener(this);
    }

    public static MiMsgManager getInstance() {
        return INSTANCE;
    }

    /** Opens the signed-in user's message channel. */
    public void login(long uid) {
        MsgSdkManager.a().login(uid);
    }

    public void logout() {
        MsgSdkManager.a().logout();
    }

    public void registerCallback(MiMsgCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(MiMsgCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onMessageReceived(MiMessage message) {
        for (MiMsgCallback callback : callbacks) {
            callback.onMessageReceived(message);
        }
    }

    @Override
    public void onMessageSendFailed(MiMessage message) {
        for (MiMsgCallback callback : callbacks) {
            callback.onMessageSendFailed(message);
        }
    }

    @Override
    public void onMessageSendSuccess(MiMessage message, int retCode) {
        // retCode is passed through unchanged from the SDK.
        for (MiMsgCallback callback : callbacks) {
            callback.onMessageSendSuccess(message, retCode);
        }
    }
}
