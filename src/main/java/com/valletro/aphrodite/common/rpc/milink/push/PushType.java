package com.valletro.aphrodite.common.rpc.milink.push;

/**
 * The slots in which a screen registers its push receiver; one receiver a slot.
 */
public enum PushType {
    LOG_REPORT,
    TEENAGE_CLOSE,
    ROOM_LOW_VERSION,
    ROOM_MESSAGE,
    ROOM_MESSAGE_PUSH,
    /**
     * A separate slot from ROOM_MESSAGE_PUSH above, though the two names differ only in word
     * order.
     */
    ROOM_PUSH_MESSAGE,
    IM_PIC_BUTTON_STATUS,
    DISPATCH_ORDER_CREATE_MESSAGE,
    SEAT_STATUS,
    MESSAGE_DISPATCHER,
    VOICE_TRACK_PUBLISH,
    HORN_MESSAGE
}
