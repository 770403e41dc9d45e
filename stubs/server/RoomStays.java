/*
 * Part of the server stand-in: a user's stay in a voice room once entered: membership checks,
 * heartbeat, leaving, the owner closing the room, hosts and their list, the room's income switch
 * and its game mode, the pictures a user may send there, the user's horns and the room's gift
 * sync point.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;

import java.util.HashMap;
import java.util.Map;

public final class RoomStays {
    /** Only the room's owner may do that. */
    public static final int CODE_NOT_OWNER = 1009;

    private final Server server;
    /** room -> whether its income is open. */
    private final Map<Long, Boolean> income = new HashMap<>();
    /** room -> its game mode. */
    private final Map<Long, Integer> modes = new HashMap<>();

    RoomStays(Server server) {
        this.server = server;
        server.on("aphrodite.room.verifyinroom", (uid, bytes) -> {
            Room.VerifyInRoomReq req = Room.VerifyInRoomReq.parseFrom(bytes);
            return Room.VerifyInRoomRsp.newBuilder().setRetCode(verify(req.getRoomId(), uid)).build().toByteArray();
        });
        server.on("aphrodite.room.heartbeat", (uid, bytes) -> {
            long roomId = Room.HeartbeatReq.parseFrom(bytes).getRoomId();
            return Room.HeartbeatRsp.newBuilder().setRetCode(server.rooms().room(roomId) == null
                    ? Constant.RetCode.ROOM_NOT_FOUND.getNumber() : 0).build().toByteArray();
        });
        server.on("aphrodite.room.leaveroom", (uid, bytes) -> {
            server.rooms().leave(Room.LeaveRoomReq.parseFrom(bytes).getRoomId(), uid);
            return Room.LeaveRoomRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.room.destroyroom", (uid, bytes) -> {
            long roomId = Room.DestroyRoomReq.parseFrom(bytes).getRoomId();
            int code = ownerCheck(roomId, uid);
            if (code == 0) {
                server.rooms().removeRoom(roomId);
            }
            return Room.DestroyRoomRsp.newBuilder().setRetCode(code).build().toByteArray();
        });
        server.on("aphrodite.room.updatehost", (uid, bytes) -> {
            Room.UpdateHostReq req = Room.UpdateHostReq.parseFrom(bytes);
            int code = ownerCheck(req.getRoomId(), uid);
            if (code == 0) {
                server.seats().setRole(req.getRoomId(), req.getTargetUid(), req.getIsHost()
                        ? Constant.RoomUserRole.ROOM_USER_HOST : Constant.RoomUserRole.ROOM_USER_NORMAL);
            }
            return Room.UpdateHostRsp.newBuilder().setRetCode(code).build().toByteArray();
        });
        server.on("aphrodite.room.gethostlist", (uid, bytes) -> {
            long roomId = Room.GetHostListReq.parseFrom(bytes).getRoomId();
            Room.GetHostListRsp.Builder rsp = Room.GetHostListRsp.newBuilder().setRetCode(0);
            for (long host : server.seats().hosts(roomId)) {
                com.aphrodite.model.pb.User.UserInfo user = server.users().get(host);
                rsp.addHosts(user != null ? user : com.aphrodite.model.pb.User.UserInfo.newBuilder().setUid(host).build());
            }
            return rsp.build().toByteArray();
        });
        server.on("aphrodite.room.openincome", (uid, bytes) -> setIncome(uid, Room.IncomeReq.parseFrom(bytes).getRoomId(), true));
        server.on("aphrodite.room.closeincome", (uid, bytes) -> setIncome(uid, Room.IncomeReq.parseFrom(bytes).getRoomId(), false));
        server.on("aphrodite.room.getroommode", (uid, bytes) -> {
            long roomId = Room.RoomModeInfoReq.parseFrom(bytes).getRoomId();
            if (server.rooms().room(roomId) == null) {
                return Room.RoomModeInfoRsp.newBuilder().setRetCode(Constant.RetCode.ROOM_NOT_FOUND.getNumber()).build().toByteArray();
            }
            return Room.RoomModeInfoRsp.newBuilder().setRetCode(0).setMode(mode(roomId)).build().toByteArray();
        });
        server.on("aphrodite.horn.getuserhorninfo", (uid, bytes) -> {
            com.aphrodite.model.pb.Horn.GetUserHornInfoRsp.Builder rsp = com.aphrodite.model.pb.Horn.GetUserHornInfoRsp.newBuilder();
            if (server.horns().horns(uid) > 0) {
                rsp.setUserHornInfo(com.aphrodite.model.pb.Horn.UserHornInfo.newBuilder());
            }
            return rsp.build().toByteArray();
        });
        // The stand-in keeps no gift messages of a room yet (the gifts' area will), so the latest
        // gift message id is 0.
        server.on("aphrodite.responsiblemsg.sync", (uid, bytes) ->
                com.aphrodite.model.pb.ResponsibleMsg.SyncRsp.newBuilder().setLatestMsgId(0).build().toByteArray());
        server.on("aphrodite.system.getuserpicturelist", (uid, bytes) ->
                com.aphrodite.model.pb.System.GetUserPictureListRsp.newBuilder().build().toByteArray());
    }

    /**
     * 0 while uid is in the room; ROOM_NOT_FOUND for a room the server does not have,
     * ROOM_USER_KICK_OUT once kicked out, ROOM_USER_NOT_FOUND when uid is not in it.
     */
    private int verify(long roomId, long uid) {
        if (server.rooms().room(roomId) == null) {
            return Constant.RetCode.ROOM_NOT_FOUND.getNumber();
        }
        if (server.rooms().isKickedOut(roomId, uid)) {
            return Constant.RetCode.ROOM_USER_KICK_OUT.getNumber();
        }
        if (!server.rooms().isMember(roomId, uid)) {
            return Constant.RetCode.ROOM_USER_NOT_FOUND.getNumber();
        }
        return 0;
    }

    private int ownerCheck(long roomId, long uid) {
        Room.RoomInfo room = server.rooms().room(roomId);
        if (room == null) {
            return Constant.RetCode.ROOM_NOT_FOUND.getNumber();
        }
        return room.hasOwner() && room.getOwner().getUid() == uid ? 0 : CODE_NOT_OWNER;
    }

    private byte[] setIncome(long uid, long roomId, boolean open) {
        // The owner is checked outside this area's lock: the rooms' area asks isIncomeOpen under its own.
        int code = ownerCheck(roomId, uid);
        if (code == 0) {
            synchronized (this) {
                income.put(roomId, open);
            }
        }
        return Room.IncomeRsp.newBuilder().setRetCode(code).build().toByteArray();
    }

    /** Whether the room's income is open. */
    public synchronized boolean isIncomeOpen(long roomId) {
        return income.getOrDefault(roomId, false);
    }

    /** Sets the room's game mode. */
    public synchronized void setMode(long roomId, int mode) {
        modes.put(roomId, mode);
    }

    private synchronized int mode(long roomId) {
        return modes.getOrDefault(roomId, 0);
    }
}
