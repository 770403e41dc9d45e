/*
 * On the first init, registers one MessageCentral observer. It hands the order of each order push
 * message to OrderChangeHelper and then to every OrderListener.
 */
package com.valletro.aphrodite.order;

import com.aphrodite.model.pb.PushMsg;
import com.valletro.aphrodite.im.MessageCentral;

/**
 * The signed-in user's order session. init starts it, once per process: each order message then
 * reaches OrderChangeHelper.
 */
public final class OrderManager {
    private static final OrderManager INSTANCE = new OrderManager();
    private boolean initialized;
    /**
     * Copy-on-write, so listeners added or removed during a dispatch leave that dispatch's loop
     * untouched.
     */
    private final java.util.List<OrderListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private OrderManager() {
    }

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // Repeated init calls return here, so each order is delivered once.
        if (initialized) {
            return;
        }
        initialized = true;
        MessageCentral.getInstance().addDispatchedObserver(message -> {
            if (message.getExtra() instanceof PushMsg.OrderPushMessage) {
                // The helper is fetched for each message, so after OrderChangeHelper.clear, orders
                // reach a fresh instance's LiveData.
                OrderChangeHelper.getInstance().post(((PushMsg.OrderPushMessage) message.getExtra()).getOrder());
                for (OrderListener listener : listeners) {
                    listener.onOrderChanged(((PushMsg.OrderPushMessage) message.getExtra()).getOrder());
                }
            }
        });
    }

    public void addOrderListener(OrderListener listener) {
        listeners.add(listener);
    }

    public void removeOrderListener(OrderListener listener) {
        listeners.remove(listener);
    }

    /** Told of each change of one of the user's orders. */
    public interface OrderListener {
        void onOrderChanged(com.aphrodite.model.pb.Order.ServeOrder order);
    }
}
