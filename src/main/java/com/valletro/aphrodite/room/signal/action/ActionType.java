package com.valletro.aphrodite.room.signal.action;

/**
 * The seat actions whose outcome the room signal reports back (BaseRoom.onActionResult).
 */
public enum ActionType {
    /**
     * Every BaseRoom request reports with one of these; OPERATE_SEAT covers both answering an
     * apply and a kick.
     */
    APPLY,
    CANCEL_APPLY,
    INVITE,
    REPLY_INVITE,
    OPERATE_SEAT,
    LEAVE,
    SWITCH_SEAT,
    USER_COMMAND,
    EXPEL
}
