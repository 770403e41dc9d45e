package com.valletro.aphrodite.chat.receiver;

/**
 * A phone or audio event for the room screen, posted on EventBus: a call rings or is taken, a
 * call ends, or a Bluetooth headset connects.
 */
public class SystemEvent {
    /**
     * A ringing or taken call; both give this type.
     */
    public static final int CALL_STARTED = 0;
    public static final int CALL_ENDED = 1;
    public static final int BLUETOOTH_CONNECTED = 2;

    public final int type;

    public SystemEvent(int type) {
        this.type = type;
    }
}
