/*
 * Part of the server stand-in: the room lists and the right to open a room. A room type's page
 * (aphrodite.room.getroomlist) holds its rooms of Rooms.java, hottest first, `size` of them from
 * `offset`. aphrodite.room.getroompermission tells whether the user may open a room (allowCreate),
 * and the room they own if they opened one: 6003 when they were kicked out of it, 5003 when the
 * platform dismissed it (dismiss).
 */
package server;

import com.aphrodite.model.pb.Room;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RoomLists {
    public static final int CODE_KICKED_OUT = 6003;
    public static final int CODE_ROOM_DISMISSED = 5003;

    private final Server server;
    private final Set<Long> creators = new HashSet<>();
    /** Owners whose room the platform dismissed. */
    private final Set<Long> dismissedOwners = new HashSet<>();

    RoomLists(Server server) {
        this.server = server;
        server.on("aphrodite.room.getroomlist", (uid, bytes) ->
                roomList(Room.GetRoomListReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.room.getroompermission", (uid, bytes) ->
                permission(Room.GetRoomPermissionReq.parseFrom(bytes).getUid()).toByteArray());
    }

    /** The user may open a room of their own. */
    public synchronized void allowCreate(long uid) {
        creators.add(uid);
    }

    /** The platform closes the room; its owner is told so when asking for the permission. */
    public synchronized void dismiss(long roomId) {
        Room.RoomInfo room = server.rooms().room(roomId);
        if (room != null) {
            dismissedOwners.add(room.getOwner().getUid());
            server.rooms().removeRoom(roomId);
        }
    }

    private Room.GetRoomListRsp roomList(Room.GetRoomListReq req) {
        List<Room.RoomInfo> rooms = new ArrayList<>();
        for (Room.RoomInfo room : server.rooms().rooms()) {
            if (room.getType() == req.getTypeId()) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> a.getHotPoint() != b.getHotPoint()
                ? Long.compare(b.getHotPoint(), a.getHotPoint()) : Long.compare(a.getRoomId(), b.getRoomId()));
        int from = Math.min(req.getOffset(), rooms.size());
        int to = Math.min(from + req.getSize(), rooms.size());
        return Room.GetRoomListRsp.newBuilder().setRetCode(0).addAllRooms(rooms.subList(from, to))
                .setHasMore(to < rooms.size()).build();
    }

    private synchronized Room.GetRoomPermissionRsp permission(long uid) {
        Room.GetRoomPermissionRsp.Builder rsp = Room.GetRoomPermissionRsp.newBuilder()
                .setCanCreate(creators.contains(uid));
        if (dismissedOwners.contains(uid)) {
            return rsp.setRetCode(CODE_ROOM_DISMISSED).build();
        }
        for (Room.RoomInfo room : server.rooms().rooms()) {
            if (room.getOwner().getUid() == uid) {
                if (server.rooms().isKickedOut(room.getRoomId(), uid)) {
                    return rsp.setRetCode(CODE_KICKED_OUT).build();
                }
                return rsp.setRetCode(0).setCreated(true).setRoomId(room.getRoomId()).build();
            }
        }
        return rsp.setRetCode(0).build();
    }
}
