package com.valletro.upgrade.aphrodite.event;

import com.valletro.upgrade.aphrodite.upgrade.KnightsSelfUpdateResult;

/**
 * Posted on the EventBus when an upgrade is offered; tag says which screen shows it.
 */
public class UpdateEvent {
    public final String tag;
    /**
     * The server's offer, passed unchanged to the screen that shows it.
     */
    public final KnightsSelfUpdateResult data;

    public UpdateEvent(String tag, KnightsSelfUpdateResult data) {
        this.tag = tag;
        this.data = data;
    }
}
