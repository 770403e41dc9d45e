/*
 * Part of the server stand-in: the voice rooms, by id.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;

import java.util.HashMap;
import java.util.Map;

public final class Rooms {
    private final Server server;
    private final Map<Long, Room.RoomInfo> rooms = new HashMap<>();

    Rooms(Server server) {
        this.server = server;
        server.on("aphrodite.room.getroom", (uid, bytes) -> {
            Room.GetRoomReq request = Room.GetRoomReq.parseFrom(bytes);
            return getRoom(request.getRoomId()).toByteArray();
        });
    }

    /** The room as it stands now; a room the server does not have answers ROOM_NOT_FOUND. */
    private synchronized Room.GetRoomRsp getRoom(long roomId) {
        Room.RoomInfo room = rooms.get(roomId);
        if (room == null) {
            return Room.GetRoomRsp.newBuilder().setRetCode(Constant.RetCode.ROOM_NOT_FOUND.getNumber()).build();
        }
        return Room.GetRoomRsp.newBuilder().setRetCode(0).setRoom(room).build();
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
