/*
 * Part of the server stand-in: the voice rooms, by id.
 */
package server;

import com.aphrodite.model.pb.Room;

import java.util.HashMap;
import java.util.Map;

public final class Rooms {
    private final Server server;
    private final Map<Long, Room.RoomInfo> rooms = new HashMap<>();

    Rooms(Server server) {
        this.server = server;
    }

    /** Opens the room, or replaces what is known of it. */
    public synchronized void putRoom(Room.RoomInfo room) {
        rooms.put(room.getRoomId(), room);
    }

    /** The room with that id, or null. */
    public synchronized Room.RoomInfo room(long roomId) {
        return rooms.get(roomId);
    }
}
