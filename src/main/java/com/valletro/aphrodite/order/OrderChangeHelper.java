package com.valletro.aphrodite.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Order;

/**
 * The latest change of one of the user's orders, as its order message arrives; screens that show
 * order counts refresh on it.
 */
public final class OrderChangeHelper {
    private static OrderChangeHelper instance;
    private final MutableLiveData<OrderChange> orderChange = new MutableLiveData<>();

    private OrderChangeHelper() {
    }

    /**
     * Synchronized so threads making the first call concurrently share one instance.
     */
    public static synchronized OrderChangeHelper getInstance() {
        if (instance == null) {
            instance = new OrderChangeHelper();
        }
        return instance;
    }

    /** Drops the changes of the signed-out user. */
    public static synchronized void clear() {
        // The next getInstance builds a fresh instance with empty LiveData. Observers of the old
        // one get no further changes.
        instance = null;
    }

    public LiveData<OrderChange> getOrderChange() {
        return orderChange;
    }

    void post(Order.ServeOrder order) {
        // postValue works from any thread. Changes posted in quick succession reach observers as
        // the last one only.
        orderChange.postValue(new OrderChange(order));
    }

    public static final class OrderChange {
        public final Order.ServeOrder order;

        OrderChange(Order.ServeOrder order) {
            this.order = order;
        }
    }
}
