package com.valletro.aphrodite.chat.room2.strategy;

/**
 * How a room's messages reach the room screen: pulled from the server in a loop, or pushed by it.
 * A strategy hands each message to its callback and remembers the seq of the last one.
 */
public interface IRoomStrategy {
    void setCallback(IRoomPullMessageCallback callback);

    /**
     * The seq of the last message handed to the callback.
     */
    long getLastSeq();

    /**
     * Messages go to the callback from setCallback, so set it before fetching.
     */
    void fetchData();

    void release();
}
