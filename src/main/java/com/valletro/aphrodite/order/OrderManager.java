package com.valletro.aphrodite.order;

/**
 * The signed-in user's order session. init starts it, once per process.
 */
public final class OrderManager {
    private static final OrderManager INSTANCE = new OrderManager();
    private boolean initialized;

    private OrderManager() {
    }

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
    }
}
