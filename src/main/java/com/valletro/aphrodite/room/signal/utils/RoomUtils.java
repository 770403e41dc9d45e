package com.valletro.aphrodite.room.signal.utils;

import com.aphrodite.model.pb.Room;

/**
 * Reads the user's state in a room from the server's RealtimeRoomUserStatus, the way BaseRoom
 * reads its pushes: a flag counts only where the status carries it.
 */
public final class RoomUtils {
    private RoomUtils() {
    }

    /** The user was kicked out of the room and may not enter it. */
    public static boolean isKickedOut(Room.RealtimeRoomUserStatus status) {
        // A null status or an unset flag reads as false, so a missing field never counts as kicked
        // out.
        return status != null && status.hasKickedOut() && status.getKickedOut();
    }

    /** The user is forbidden to speak in the room. */
    public static boolean isForbidden(Room.RealtimeRoomUserStatus status) {
        // The same rule as isKickedOut: null or unset means false.
        return status != null && status.hasForbidden() && status.getForbidden();
    }
}
