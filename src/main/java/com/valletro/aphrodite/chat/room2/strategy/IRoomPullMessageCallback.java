package com.valletro.aphrodite.chat.room2.strategy;

/**
 * Receives the room messages a strategy fetched: a RoomMessage or one of the push protobufs that
 * MsgStructure parses; isPull tells whether it came from a pull.
 */
public interface IRoomPullMessageCallback {
    /**
     * data is an untyped Object, so the receiver must check which type it got.
     */
    void roomMessage(Object data, boolean isPull);
}
