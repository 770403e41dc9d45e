package com.valletro.aphrodite.event;

/**
 * The kinds of tracked events; the name of each is the event name the trackers get.
 */
public enum Event {
    /**
     * Renaming a constant renames the event that the trackers receive.
     */
    view,
    click,
    login,
    expose,
    swipe
}
