package com.valletro.aphrodite.common.event;

/**
 * An event posted on the EventBus; its type tells subscribers which kind of event it is.
 */
public class BaseEvent {
    /**
     * Public and mutable; subscribers check it to tell the kinds of event apart.
     */
    public EventType type;

    public BaseEvent(EventType type) {
        this.type = type;
    }

    public enum EventType {
        /** A change to the character labels being edited (CharacterLabelEvent). */
        Character
    }
}
