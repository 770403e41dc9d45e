package com.xiaomi.gamecenter.sdk;

/**
 * Gets the room's entry and gift messages from the room's animation strategy; seat tells that the
 * gift is not to be played, only counted.
 */
public interface RoomPushListener {
    void onMessage(Object message, boolean seat);
}
