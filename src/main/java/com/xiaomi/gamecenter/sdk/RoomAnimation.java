package com.xiaomi.gamecenter.sdk;

/**
 * How a room's entry and gift messages reach its screen (by the room's push strategy): the
 * listener gets each, pullNext asks for the next batch, seq is the last gift message seen.
 */
public interface RoomAnimation {
    long getSeq();

    void setListener(RoomPushListener listener);

    /**
     * Each message of the batch reaches the listener given to setListener.
     */
    void pullNext();

    void stop();

    void release();
}
