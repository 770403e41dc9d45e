package com.xiaomi.gamecenter.sdk;

/** The open chat's order listener: told when an order action is done or an order changes. */
public final class ImStateNotifier {
    /**
     * One listener at a time. Setting one replaces the last, and it is null until set, so callers
     * must check.
     */
    private static OrderActionHelper.OrderActionCallback listener;

    private ImStateNotifier() {
    }

    public static void setListener(OrderActionHelper.OrderActionCallback callback) {
        listener = callback;
    }

    public static OrderActionHelper.OrderActionCallback getListener() {
        return listener;
    }
}
