/*
 * Part of the server stand-in: the voice rooms, by id.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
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
        server.on("aphrodite.room.getroomusercardinfo", (uid, bytes) ->
                userCard(uid, Room.RoomUserCardInfoReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.room.getonlineusers", (uid, bytes) ->
                onlineUsers(Room.GetOnlineUsersReq.parseFrom(bytes).getRoomId(), false).toByteArray());
        server.on("aphrodite.room.getinviteusers", (uid, bytes) ->
                onlineUsers(Room.GetOnlineUsersReq.parseFrom(bytes).getRoomId(), true).toByteArray());
        server.on("aphrodite.room.updateannouncement", (uid, bytes) ->
                Room.UpdateAnnouncementRsp.newBuilder().setRetCode(updateAnnouncement(uid, Room.UpdateAnnouncementReq.parseFrom(bytes)))
                        .build().toByteArray());
        server.on("aphrodite.room.sendmessage", (uid, bytes) ->
                sendMessage(uid, Room.SendMessageReq.parseFrom(bytes)).toByteArray());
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
        return Room.GetRoomRsp.newBuilder().setRetCode(0).setRoom(withIncome(room)).build();
    }

    /** The room with its income state, which the rooms' stays keep. */
    private Room.RoomInfo withIncome(Room.RoomInfo room) {
        return room.toBuilder().setIncomeOpen(server.roomStays().isIncomeOpen(room.getRoomId())).build();
    }

    /** Opens the room, or replaces what is known of it. */
    public synchronized void putRoom(Room.RoomInfo room) {
        rooms.put(room.getRoomId(), room);
    }

    /** All open rooms. */
    public synchronized List<Room.RoomInfo> rooms() {
        return new ArrayList<>(rooms.values());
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

    /** A message holding one of these words is refused with 7001. */
    private final Set<String> sensitiveWords = new HashSet<>();
    /** room -> the users who may not speak in it; their messages are refused with 6002. */
    private final Map<Long, Set<Long>> forbidden = new HashMap<>();

    public synchronized void addSensitiveWord(String word) {
        sensitiveWords.add(word);
    }

    public synchronized void forbid(long roomId, long uid) {
        forbidden.computeIfAbsent(roomId, k -> new HashSet<>()).add(uid);
    }

    /**
     * A user's text in the room becomes the room's next message (see addTextMessage); a picture
     * is answered with its url as both its still and its animated url.
     */
    private Room.SendMessageRsp sendMessage(long uid, Room.SendMessageReq req) {
        Room.SendMessageRsp.Builder rsp = Room.SendMessageRsp.newBuilder();
        synchronized (this) {
            if (!rooms.containsKey(req.getRoomId())) {
                return rsp.setRetCode(Constant.RetCode.ROOM_NOT_FOUND.getNumber()).build();
            }
            if (forbidden.getOrDefault(req.getRoomId(), new HashSet<>()).contains(uid)) {
                return rsp.setRetCode(6002).build();
            }
            for (String word : sensitiveWords) {
                if (req.getContent().contains(word)) {
                    return rsp.setRetCode(7001).build();
                }
            }
        }
        if (req.getType() == Constant.MessageType.PICTURE) {
            return rsp.setRetCode(0).setUrl(req.getUrl()).setGifUrl(req.getUrl()).build();
        }
        User.UserInfo from = server.users().get(uid);
        addTextMessage(req.getRoomId(), from != null ? from : User.UserInfo.newBuilder().setUid(uid).build(), req.getContent());
        return rsp.setRetCode(0).build();
    }

    /** room -> the users in it, in the order they entered. */
    private final Map<Long, Set<Long>> inRoom = new HashMap<>();

    /** Puts uid in the room, as entering it does. */
    public synchronized void enter(long roomId, long uid) {
        inRoom.computeIfAbsent(roomId, k -> new java.util.LinkedHashSet<>()).add(uid);
    }

    /**
     * The users in the room, in the order they entered; for the invite list only those on no
     * seat.
     */
    private Room.GetOnlineUsersRsp onlineUsers(long roomId, boolean notSeated) {
        List<Long> uids;
        synchronized (this) {
            uids = new ArrayList<>(inRoom.getOrDefault(roomId, new HashSet<>()));
        }
        Room.GetOnlineUsersRsp.Builder rsp = Room.GetOnlineUsersRsp.newBuilder().setRetCode(0);
        for (long uid : uids) {
            if (notSeated && isSeated(roomId, uid)) {
                continue;
            }
            User.UserInfo user = server.users().get(uid);
            rsp.addUserInfos(user != null ? user : User.UserInfo.newBuilder().setUid(uid).build());
        }
        return rsp.build();
    }

    private boolean isSeated(long roomId, long uid) {
        for (int i = 0; i < Seats.SEAT_COUNT; i++) {
            Seat.SeatStatus seat = server.seats().seat(roomId, i);
            if (seat.getSeatState() == Constant.SeatState.BUSY && seat.getUserinfo().getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    /** The target's card in the room: the user, whether the asker follows them, their role. */
    private Room.RoomUserCardInfoRsp userCard(long uid, Room.RoomUserCardInfoReq req) {
        User.UserInfo user = server.users().get(req.getTargetId());
        if (user == null || room(req.getRoomId()) == null) {
            return Room.RoomUserCardInfoRsp.newBuilder().setRetCode(
                    user == null ? Users.CODE_NO_SUCH_USER : Constant.RetCode.ROOM_NOT_FOUND.getNumber()).build();
        }
        Room.RoomUserCardInfoRsp.Builder rsp = Room.RoomUserCardInfoRsp.newBuilder().setRetCode(0).setUserInfo(user)
                .setRole(server.seats().role(req.getRoomId(), req.getTargetId()));
        if (req.getNeedFollowInfo()) {
            rsp.setIsFollow(server.relations().isFollowing(uid, req.getTargetId()));
        }
        return rsp.build();
    }

    /**
     * The room's owner or a host sets the announcement; the room as changed is pushed as
     * UPDATE_ROOM_ANNOUNCEMENT.
     */
    private int updateAnnouncement(long uid, Room.UpdateAnnouncementReq req) {
        Constant.RoomUserRole role = server.seats().role(req.getRoomId(), uid);
        Room.RoomInfo room;
        synchronized (this) {
            room = rooms.get(req.getRoomId());
            if (room == null) {
                return Constant.RetCode.ROOM_NOT_FOUND.getNumber();
            }
            if (role != Constant.RoomUserRole.ROOM_USER_OWNER && role != Constant.RoomUserRole.ROOM_USER_HOST) {
                return Seats.CODE_NOT_MANAGER;
            }
            room = room.toBuilder().setAnnouncement(req.getAnnouncement()).build();
            rooms.put(room.getRoomId(), room);
        }
        server.push(com.aphrodite.model.pb.PushMsg.PushCmd.UPDATE_ROOM_ANNOUNCEMENT.name(), room.toByteArray());
        return 0;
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
        Room.EnterRoomRsp rsp;
        synchronized (this) {
            Room.RoomInfo room = rooms.get(roomId);
            if (room == null) {
                return Room.EnterRoomRsp.newBuilder().setRetCode(Constant.RetCode.ROOM_NOT_FOUND.getNumber()).build();
            }
            inRoom.computeIfAbsent(roomId, k -> new java.util.LinkedHashSet<>()).add(uid);
            Room.RealtimeRoomUserStatus.Builder status = Room.RealtimeRoomUserStatus.newBuilder()
                    .setRoomId(roomId)
                    .setRole(role)
                    .setKickedOut(kickedOut.getOrDefault(roomId, new HashSet<>()).contains(uid));
            if (entryEffects.containsKey(uid)) {
                status.setUserEntryEffects(entryEffects.get(uid));
            }
            rsp = Room.EnterRoomRsp.newBuilder().setRetCode(0).setRoom(withIncome(room)).setRoomUserStatus(status).build();
        }
        // The room hears of the entry, with the user's entry effect.
        User.UserInfo user = server.users().get(uid);
        server.push(com.aphrodite.model.pb.PushMsg.PushCmd.ENTER_ROOM.name(), com.aphrodite.model.pb.PushMsg.EnterRoomMessage
                .newBuilder().setRoomId(roomId).setUser(user != null ? user : User.UserInfo.newBuilder().setUid(uid).build())
                .setRoomUserStatus(rsp.getRoomUserStatus()).build().toByteArray());
        return rsp;
    }

    /** Whether uid was kicked out of the room. */
    public synchronized boolean isKickedOut(long roomId, long uid) {
        return kickedOut.getOrDefault(roomId, new HashSet<>()).contains(uid);
    }

    /** Whether uid is in the room now. */
    public synchronized boolean isMember(long roomId, long uid) {
        return inRoom.getOrDefault(roomId, new HashSet<>()).contains(uid);
    }

    /** uid leaves the room. */
    public synchronized void leave(long roomId, long uid) {
        Set<Long> in = inRoom.get(roomId);
        if (in != null) {
            in.remove(uid);
        }
    }

    /** Closes the room: it and who was in it are gone. */
    public synchronized void removeRoom(long roomId) {
        rooms.remove(roomId);
        inRoom.remove(roomId);
    }
}
