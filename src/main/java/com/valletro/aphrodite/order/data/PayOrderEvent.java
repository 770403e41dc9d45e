package com.valletro.aphrodite.order.data;

/** A pay dialog opened (state 1) or cancelled (state 2) on the page named pageName (EventBus). */
public final class PayOrderEvent {
    public final String pageName;
    /**
     * CreateOrderActivity posts 1 when the dialog shows and 2 on cancel; paying posts neither.
     */
    public final int state;

    public PayOrderEvent(String pageName, int state) {
        this.pageName = pageName;
        this.state = state;
    }
}
