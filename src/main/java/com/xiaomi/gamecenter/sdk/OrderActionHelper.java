package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;

/** Tells the open chat about order changes (ImStateNotifier's listener). */
public final class OrderActionHelper {
    private OrderActionHelper() {
    }

    /** An order of uid changed: the open chat refreshes when it is its conversation's. */
    public static void notifyOrderChanged(long uid, Order.ServeOrder order) {
        // With no listener set, nothing happens.
        OrderActionCallback callback = ImStateNotifier.getListener();
        if (callback != null && !callback.isOrderOfSession(uid, order)) {
            callback.onOrderActionDone();
        }
    }

    public interface OrderActionCallback {
        void onOrderActionDone();

        boolean isOrderOfSession(long uid, Order.ServeOrder serveOrder);
    }
}
