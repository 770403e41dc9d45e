/*
 * Declares one callback per button of an order-state card; onAccept and onStartOrderAgain take no
 * argument, and every other method receives the card's ServeOrder.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;

/** The buttons of one order-state card. */
public interface OrderActionCallback {
    void onAccept();

    void onStartOrderAgain();

    void onCheckoutBalance(Order.ServeOrder order);

    void onComment(Order.ServeOrder order);

    void onViewDetail(Order.ServeOrder order);

    void onNegative(Order.ServeOrder order);

    void onPositive(Order.ServeOrder order);

    void onProviderRefund(Order.ServeOrder order);
}
