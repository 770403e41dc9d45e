package com.valletro.aphrodite.order.data;

/** A step of the order page for targetUid (EventBus): action 2 is the confirm button. */
public final class CreateOrderEvent {
    public final long targetUid;
    /**
     * CreateOrderActivity posts 2 on every confirm tap, before any input is checked.
     */
    public final int action;

    public CreateOrderEvent(long targetUid, int action) {
        this.targetUid = targetUid;
        this.action = action;
    }
}
