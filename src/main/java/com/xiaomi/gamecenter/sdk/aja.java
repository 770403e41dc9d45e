package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.utils.LogInfo;

/** Notes the order a chat's menu acts on: a cancel, b refund. */
public final class aja {
    private aja() {
    }

    /**
     * This only writes a log line under the tag "order".
     */
    public static void a(long orderId) {
        LogInfo.log("order", "cancel " + orderId);
    }

    public static void b(long orderId) {
        LogInfo.log("order", "refund " + orderId);
    }
}
