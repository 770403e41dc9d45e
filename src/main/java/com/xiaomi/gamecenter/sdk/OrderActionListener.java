package com.xiaomi.gamecenter.sdk;

/** The chat screen's answer to its order cards. */
public interface OrderActionListener extends OrderMessageOptionCallback {
}
