package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;

/** What the order cards of a chat ask their screen to do. */
public interface OrderMessageOptionCallback {
    void onDismiss();

    void onOrderPay(Order.ServeOrder serveOrder);

    void onContactUser();

    void onOrderInfoClick(Order.ServeOrder serveOrder);

    void onOrderDetailClick(Order.ServeOrder serveOrder);

    void onOrderComment(Order.ServeOrder serveOrder);

    /**
     * Acceptance and rejection come as separate calls, each carrying the order answered.
     */
    void onOrderAccepted(Order.ServeOrder serveOrder);

    void onOrderRejected(Order.ServeOrder serveOrder);
}
