/*
 * Enumerates message kinds with integer tags 1 to 9, plus UNKNOWN at -1. fromTag maps a stored tag
 * back to its constant and returns UNKNOWN for any other value, including -1, so its result is
 * never null. Message uses the type to choose how extraData is decoded.
 */
package com.valletro.aphrodite.common.data.model.message;

public enum MessageType {
    TEXT(1),
    IMAGE(2),
    AUDIO(3),
    GIF(4),
    OFFICIAL(5),
    ORDER(6),
    NOTIFICATION(7),
    ORDER_CENTER(8),
    VOICE_MATCH(9),
    UNKNOWN(-1);

    private int tag;

    MessageType(int tag) {
        this.tag = tag;
    }

    public final int getTag() {
        return this.tag;
    }

    static public MessageType fromTag(int tag) {
        if (tag == 1) {
            return TEXT;
        }
        if (tag == 2) {
            return IMAGE;
        }
        if (tag == 3) {
            return AUDIO;
        }
        if (tag == 4) {
            return GIF;
        }
        if (tag == 5) {
            return OFFICIAL;
        }
        if (tag == 6) {
            return ORDER;
        }
        if (tag == 7) {
            return NOTIFICATION;
        }
        if (tag == 8) {
            return ORDER_CENTER;
        }
        if (tag == 9) {
            return VOICE_MATCH;
        }
        return UNKNOWN;
    }
}
