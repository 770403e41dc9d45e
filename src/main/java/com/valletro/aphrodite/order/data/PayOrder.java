package com.valletro.aphrodite.order.data;

import com.aphrodite.model.pb.Order;

/** The outcome of paying an order (EventBus): code 0 paid, -5 not payable in its state, -6 timed out, else failed with errorMsg. */
public final class PayOrder {
    public final Order.ServeOrder serveOrder;
    /**
     * Any code other than 0, -5 and -6 is a failure described by errorMsg.
     */
    public final int code;
    public final String errorMsg;

    public PayOrder(Order.ServeOrder serveOrder, int code, String errorMsg) {
        this.serveOrder = serveOrder;
        this.code = code;
        this.errorMsg = errorMsg;
    }
}
