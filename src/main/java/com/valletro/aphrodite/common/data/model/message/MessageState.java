/*
 * Enumerates the send states of a message with integer tags; fromTag maps tags 0 to 3 back to a
 * constant and returns null for any other tag, which Message.getState then reads as SEND.
 */
package com.valletro.aphrodite.common.data.model.message;

public enum MessageState {
    DRAFT(0),
    SENDING(1),
    FAILED(2),
    SEND(3);

    private int tag;

    MessageState(int tag) {
        this.tag = tag;
    }

    public final int getTag() {
        return this.tag;
    }

    static public MessageState fromTag(int tag) {
        if (tag == 0) {
            return DRAFT;
        }
        if (tag == 1) {
            return SENDING;
        }
        if (tag == 2) {
            return FAILED;
        }
        if (tag == 3) {
            return SEND;
        }
        return null;
    }
}
