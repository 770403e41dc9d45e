/*
 * Part of the server stand-in: the voice rooms, by id.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.michat.MichatMsg;
import com.mi.mimsgsdk.proto.MiMsgProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Rooms {
    private final Server server;
    private final Map<Long, Room.RoomInfo> rooms = new HashMap<>();
    /** Command of a room message pushed to the client (MiMsg message). */
    public static final String CMD_ROOM_MESSAGE_PUSH = "opensdk.roommsg.push";
    /** Each room's messages, oldest first, with seqs 1, 2, 3… */
    private final Map<Long, List<MichatMsg.Message>> messages = new HashMap<>();
    /** room -> the users kicked out of it. */
    private final Map<Long, Set<Long>> kickedOut = new HashMap<>();
    /** room -> the users in it now (entered and not left). */
    private final Map<Long, Set<Long>> members = new HashMap<>();
    /** uid -> the entry effects (mount) the user wears. */
    private final Map<Long, com.aphrodite.model.pb.Dressup.UserEntryEffects> entryEffects = new HashMap<>();

    Rooms(Server server) {
        server.on("aphrodite.room.enterroom", (uid, bytes) ->
                enterRoom(uid, Room.EnterRoomReq.parseFrom(bytes).getRoomId()).toByteArray());
        this.server = server;
        server.on("aphrodite.room.pullmessage", (uid, bytes) -> pullMessages(Room.PullMessageReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.room.getroom", (uid, bytes) -> {
            Room.GetRoomReq request = Room.GetRoomReq.parseFrom(bytes);
            return getRoom(request.getRoomId()).toByteArray();
        });
        server.on("aphrodite.room.search", (uid, bytes) ->
                search(com.aphrodite.model.pb.PageData.SearchReq.parseFrom(bytes).getKeyword()).toByteArray());
    }

    /**
     * Users whose uid is the keyword or whose nickname contains it, then rooms likewise by id or
     * name. A user is online unless invisible (status 2); a room is online while anyone is in it.
     */
    private com.aphrodite.model.pb.PageData.SearchRsp search(String keyword) {
        com.aphrodite.model.pb.PageData.SearchRsp.Builder rsp = com.aphrodite.model.pb.PageData.SearchRsp.newBuilder().setRetCode(0);
        for (User.UserInfo user : server.users().find(keyword)) {
            com.aphrodite.model.pb.PageData.UserSearchItem.Builder item = com.aphrodite.model.pb.PageData.UserSearchItem.newBuilder()
                    .setUid(user.getUid()).setNickname(user.getNickname()).setAvatar(user.getAvatar())
                    .setGender(user.getGender()).setLevel(user.getLevel().getLevel())
                    .setOnline(server.users().status(user.getUid()) != 2);
            if (user.hasBirthday()) {
                item.setBirthday(user.getBirthday());
            }
            if (user.hasLiangNumber()) {
                item.setLiangNumber(user.getLiangNumber());
            }
            rsp.addItems(com.aphrodite.model.pb.PageData.SearchItem.newBuilder()
                    .setType(com.aphrodite.model.pb.PageData.SearchItemType.SEARCH_ITEM_TYPE_USER).setData(item.build().toByteString()));
        }
        synchronized (this) {
            for (Room.RoomInfo room : rooms.values()) {
                if (String.valueOf(room.getRoomId()).equals(keyword) || room.getName().contains(keyword)) {
                    com.aphrodite.model.pb.PageData.RoomSearchItem.Builder item = com.aphrodite.model.pb.PageData.RoomSearchItem.newBuilder()
                            .setRoomId(room.getRoomId()).setName(room.getName()).setPoster(room.getPoster())
                            .setType(room.getType()).setHotPoint(room.getHotPoint()).setOnline(room.getOnlineNumber() > 0);
                    if (room.hasLiangNumber()) {
                        item.setLiangNumber(room.getLiangNumber());
                    }
                    rsp.addItems(com.aphrodite.model.pb.PageData.SearchItem.newBuilder()
                            .setType(com.aphrodite.model.pb.PageData.SearchItemType.SEARCH_ITEM_TYPE_ROOM).setData(item.build().toByteString()));
                }
            }
        }
        return rsp.build();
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

    /** The room's messages after startMsgSeq, oldest first, at most limit of them (all for 0). */
    private synchronized Room.PullMessageRsp pullMessages(Room.PullMessageReq req) {
        Room.PullMessageRsp.Builder rsp = Room.PullMessageRsp.newBuilder().setRetCode(0);
        for (MichatMsg.Message m : messages.getOrDefault(req.getRoomId(), new ArrayList<>())) {
            if (m.getMsgSeq() > req.getStartMsgSeq() && (req.getLimit() <= 0 || rsp.getMsgsCount() < req.getLimit())) {
                rsp.addMsgs(m);
            }
        }
        return rsp.build();
    }

    /**
     * Adds a message to the room with the room's next seq and returns it as stored. A text
     * message in a room whose strategy is push is also pushed to the client.
     */
    public MichatMsg.Message addMessage(long roomId, MichatMsg.Message message) {
        MichatMsg.Message stored;
        Room.RoomInfo room;
        synchronized (this) {
            List<MichatMsg.Message> list = messages.computeIfAbsent(roomId, k -> new ArrayList<>());
            stored = message.toBuilder().setMsgSeq(list.size() + 1).build();
            list.add(stored);
            room = rooms.get(roomId);
        }
        if (room != null && room.getPushStrategy() == Constant.RoomPushStrategy.RPS_PUSH && stored.getBodyType() == 1) {
            try {
                MichatMsg.TextBody text = MichatMsg.TextBody.parseFrom(stored.getBody());
                MiMsgProto.Body.Builder body = MiMsgProto.Body.newBuilder().setText(text.getText()).setExtra(text.getContent());
                if (text.hasExtra()) {
                    body.setExtra2(text.getExtra());
                }
                User.UserInfo from = User.UserInfo.parseFrom(text.getContent());
                server.push(CMD_ROOM_MESSAGE_PUSH, MiMsgProto.Message.newBuilder().setMsgSeq(stored.getMsgSeq())
                        .setMsgType(1).setFromGuid(String.valueOf(from.getUid())).setToGuid(String.valueOf(roomId))
                        .setCreateTime(System.currentTimeMillis()).setBody(body).build().toByteArray());
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return stored;
    }

    /** Adds a text message from the user to the room (see addMessage). */
    public MichatMsg.Message addTextMessage(long roomId, User.UserInfo from, String text) {
        return addMessage(roomId, MichatMsg.Message.newBuilder().setBodyType(1)
                .setBody(MichatMsg.TextBody.newBuilder().setContent(from.toByteString()).setText(text).build().toByteString())
                .build());
    }

    /** Kicks uid out of the room: entering it again shows them as kicked out. */
    public synchronized void kickOut(long roomId, long uid) {
        kickedOut.computeIfAbsent(roomId, k -> new HashSet<>()).add(uid);
    }

    /** Dresses uid in the entry effects (mount) shown when they enter a room. */
    public synchronized void putEntryEffects(long uid, com.aphrodite.model.pb.Dressup.UserEntryEffects effects) {
        entryEffects.put(uid, effects);
    }

    /**
     * Enters uid into the room: the room with uid's role, kicked-out state and entry effects in
     * it; a room the server does not have answers ROOM_NOT_FOUND.
     */
    private Room.EnterRoomRsp enterRoom(long uid, long roomId) {
        Constant.RoomUserRole role = server.seats().role(roomId, uid);
        synchronized (this) {
            Room.RoomInfo room = rooms.get(roomId);
            if (room == null) {
                return Room.EnterRoomRsp.newBuilder().setRetCode(Constant.RetCode.ROOM_NOT_FOUND.getNumber()).build();
            }
            Room.RealtimeRoomUserStatus.Builder status = Room.RealtimeRoomUserStatus.newBuilder()
                    .setRoomId(roomId)
                    .setRole(role)
                    .setKickedOut(kickedOut.getOrDefault(roomId, new HashSet<>()).contains(uid));
            if (entryEffects.containsKey(uid)) {
                status.setUserEntryEffects(entryEffects.get(uid));
            }
            members.computeIfAbsent(roomId, k -> new HashSet<>()).add(uid);
            return Room.EnterRoomRsp.newBuilder().setRetCode(0).setRoom(room).setRoomUserStatus(status).build();
        }
    }

    /** Whether uid was kicked out of the room. */
    public synchronized boolean isKickedOut(long roomId, long uid) {
        return kickedOut.getOrDefault(roomId, new HashSet<>()).contains(uid);
    }

    /** Whether uid is in the room now. */
    public synchronized boolean isMember(long roomId, long uid) {
        return members.getOrDefault(roomId, new HashSet<>()).contains(uid);
    }

    /** uid leaves the room. */
    public synchronized void leave(long roomId, long uid) {
        Set<Long> in = members.get(roomId);
        if (in != null) {
            in.remove(uid);
        }
    }

    /** Closes the room: it and who was in it are gone. */
    public synchronized void removeRoom(long roomId) {
        rooms.remove(roomId);
        members.remove(roomId);
    }
}
