package com.valletro.aphrodite.order.data;

/** An order was placed with targetUid (EventBus). */
public final class CreateOrder {
    /**
     * Posted only after the server accepted the create request.
     */
    public final long targetUid;

    public CreateOrder(long targetUid) {
        this.targetUid = targetUid;
    }
}
