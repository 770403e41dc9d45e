package com.valletro.aphrodite.order.data;

/** The reason a user gives for cancelling or refunding an order. */
public final class RefundReason {
    /**
     * applyRefund sends this text as the request's reason.
     */
    private final String reason;

    public RefundReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
