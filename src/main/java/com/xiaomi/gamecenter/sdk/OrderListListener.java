/*
 * Callbacks for refreshing orders and delivering a page, its category and whether more remain.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;

import java.util.List;

public interface OrderListListener {
    void onOrdersRefresh();

    void onOrders(List<Order.ServeOrder> orders, boolean hasMore, Order.ServeOrderCategory category);
}
