/*
 * Part of the server stand-in: the seats of the voice rooms and their apply queues. A room has
 * the host's seat 0 and seats 1 to 8; a user applies to the normal or the provider queue and a
 * manager seats them from it, invites a user, opens, closes and clears seats. Every seat change is
 * pushed as UPDATE_SEAT_STATUS; answers to applies and invitations, expels and user commands are
 * pushed too.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Seats {
    /** The apply put the user in the queue. */
    public static final int CODE_QUEUED = 1006;
    /** The seat is taken or closed. */
    public static final int CODE_SEAT_NOT_FREE = 1007;
    /** No free seat for the queue. */
    public static final int CODE_NO_FREE_SEAT = 1008;
    /** Only the room's owner and hosts may do that. */
    public static final int CODE_NOT_MANAGER = 1009;
    /** The user is not in the queue, or was not invited. */
    public static final int CODE_NOT_APPLIED = 1010;
    /** The room does not exist. */
    public static final int CODE_NO_SUCH_ROOM = 5001;

    public static final int SEAT_COUNT = 9;
    /** The audition seat, taken from the normal queue. */
    public static final long AUDITION_SEAT = 8;

    private final Server server;
    private final Map<Long, Seat.SeatStatus[]> seats = new HashMap<>();
    private final Map<Long, Map<Constant.SeatApplyQueueType, List<Long>>> queues = new HashMap<>();
    /** room -> uid -> the seat asked for (-1 for any). */
    private final Map<Long, Map<Long, Long>> wanted = new HashMap<>();
    /** room -> invited uid -> seat. */
    private final Map<Long, Map<Long, Long>> invitations = new HashMap<>();
    /** room -> uid -> role. */
    private final Map<Long, Map<Long, Constant.RoomUserRole>> roles = new HashMap<>();

    Seats(Server server) {
        this.server = server;
        server.on("aphrodite.seat.operate", (uid, bytes) ->
                operate(uid, Seat.OperateSeatReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.seat.applylist", (uid, bytes) ->
                applyList(uid, Seat.ApplyListReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.seat.getseatlist", (uid, bytes) ->
                seatList(Seat.GetSeatListReq.parseFrom(bytes).getRoomId()).toByteArray());
        server.on("aphrodite.seat.seated", (uid, bytes) -> {
            Seat.SeatedReq req = Seat.SeatedReq.parseFrom(bytes);
            return Seat.SeatedRsp.newBuilder().setRetCode(seated(req.getRoomId(), uid, req.getPositionId()))
                    .build().toByteArray();
        });
        server.on("aphrodite.seat.initexpel", (uid, bytes) -> {
            Seat.InitExpelReq req = Seat.InitExpelReq.parseFrom(bytes);
            return Seat.InitExpelRsp.newBuilder().setRetCode(expel(req.getRoomId(), uid, req.getTargetUid()))
                    .build().toByteArray();
        });
        server.on("aphrodite.room.usercommand", (uid, bytes) ->
                Seat.UserCommandRsp.newBuilder().setRetCode(userCommand(uid, Seat.UserCommandReq.parseFrom(bytes)))
                        .build().toByteArray());
    }

    /** Gives uid a role in the room; the owner is the room's owner without this. */
    public synchronized void setRole(long roomId, long uid, Constant.RoomUserRole role) {
        roles.computeIfAbsent(roomId, k -> new HashMap<>()).put(uid, role);
    }

    /** uid's role in the room: the owner's, one given by setRole, else a normal user's. */
    public synchronized Constant.RoomUserRole role(long roomId, long uid) {
        Room.RoomInfo room = server.rooms().room(roomId);
        if (room != null && room.hasOwner() && room.getOwner().getUid() == uid) {
            return Constant.RoomUserRole.ROOM_USER_OWNER;
        }
        return roles.getOrDefault(roomId, new HashMap<>()).getOrDefault(uid, Constant.RoomUserRole.ROOM_USER_NORMAL);
    }

    /** The room's hosts. */
    public synchronized List<Long> hosts(long roomId) {
        List<Long> hosts = new ArrayList<>();
        for (Map.Entry<Long, Constant.RoomUserRole> e : roles.getOrDefault(roomId, new HashMap<>()).entrySet()) {
            if (e.getValue() == Constant.RoomUserRole.ROOM_USER_HOST) {
                hosts.add(e.getKey());
            }
        }
        return hosts;
    }

    /** The seat uid is invited to in the room and has not answered, or null. */
    public synchronized Long invitation(long roomId, long uid) {
        return invitations.getOrDefault(roomId, new HashMap<>()).get(uid);
    }

    /** The seat at position of the room. */
    public synchronized Seat.SeatStatus seat(long roomId, long position) {
        return seatsOf(roomId)[(int) position];
    }

    /** The uids waiting in the queue, first first. */
    public synchronized List<Long> queue(long roomId, Constant.SeatApplyQueueType type) {
        return new ArrayList<>(queueOf(roomId, type));
    }

    private Seat.SeatStatus[] seatsOf(long roomId) {
        return seats.computeIfAbsent(roomId, id -> {
            Seat.SeatStatus[] list = new Seat.SeatStatus[SEAT_COUNT];
            for (int i = 0; i < SEAT_COUNT; i++) {
                list[i] = Seat.SeatStatus.newBuilder().setPositionId(i).setSeatState(Constant.SeatState.IDLE).build();
            }
            return list;
        });
    }

    private List<Long> queueOf(long roomId, Constant.SeatApplyQueueType type) {
        return queues.computeIfAbsent(roomId, k -> new HashMap<>()).computeIfAbsent(type, k -> new ArrayList<>());
    }

    private boolean isManager(long roomId, long uid) {
        Room.RoomInfo room = server.rooms().room(roomId);
        if (room != null && room.hasOwner() && room.getOwner().getUid() == uid) {
            return true;
        }
        Constant.RoomUserRole role = roles.getOrDefault(roomId, new HashMap<>()).get(uid);
        return role == Constant.RoomUserRole.ROOM_USER_OWNER || role == Constant.RoomUserRole.ROOM_USER_HOST;
    }

    private long positionOf(long roomId, long uid) {
        for (Seat.SeatStatus seat : seatsOf(roomId)) {
            if (seat.getSeatState() == Constant.SeatState.BUSY && seat.getUserinfo().getUid() == uid) {
                return seat.getPositionId();
            }
        }
        return -1;
    }

    private void setSeat(long roomId, long position, Constant.SeatState state, long uid) {
        Seat.SeatStatus.Builder seat = Seat.SeatStatus.newBuilder().setPositionId(position).setSeatState(state);
        if (state == Constant.SeatState.BUSY) {
            seat.setUserinfo(user(uid));
        }
        Seat.SeatStatus status = seat.build();
        seatsOf(roomId)[(int) position] = status;
        server.push("UPDATE_SEAT_STATUS", status.toByteArray());
    }

    /** Seats uid at position, leaving their old seat and every queue. */
    private int sit(long roomId, long uid, long position) {
        if (position < 0 || position >= SEAT_COUNT
                || seatsOf(roomId)[(int) position].getSeatState() != Constant.SeatState.IDLE) {
            return CODE_SEAT_NOT_FREE;
        }
        long old = positionOf(roomId, uid);
        if (old >= 0) {
            setSeat(roomId, old, Constant.SeatState.IDLE, 0);
        }
        for (Constant.SeatApplyQueueType type : Constant.SeatApplyQueueType.values()) {
            queueOf(roomId, type).remove(uid);
        }
        setSeat(roomId, position, Constant.SeatState.BUSY, uid);
        return 0;
    }

    /** A free seat for the queue: the audition seat for the normal queue, else seats 1 to 7. */
    private long freeSeat(long roomId, Constant.SeatApplyQueueType type) {
        if (type == Constant.SeatApplyQueueType.SAQT_NORMAL) {
            return seatsOf(roomId)[(int) AUDITION_SEAT].getSeatState() == Constant.SeatState.IDLE ? AUDITION_SEAT : -1;
        }
        for (int i = 1; i < AUDITION_SEAT; i++) {
            if (seatsOf(roomId)[i].getSeatState() == Constant.SeatState.IDLE) {
                return i;
            }
        }
        return -1;
    }

    private synchronized Seat.ApplyRsp operate(long uid, Seat.OperateSeatReq req) {
        long roomId = req.getRoomId();
        Seat.ApplyRsp.Builder rsp = Seat.ApplyRsp.newBuilder().setRetCode(0);
        if (server.rooms().room(roomId) == null) {
            return rsp.setRetCode(CODE_NO_SUCH_ROOM).build();
        }
        Constant.SeatApplyQueueType type = req.hasQueueType() ? req.getQueueType() : Constant.SeatApplyQueueType.SAQT_NORMAL;
        long position = req.hasPositionId() ? req.getPositionId() : -1;
        long target = req.getTargetUid();
        switch (req.getAction()) {
            case SA_APPLY: {
                // A manager takes the free host seat at once; everyone else waits in the queue.
                if (position == 0 && isManager(roomId, uid)) {
                    return rsp.setRetCode(sit(roomId, uid, 0)).build();
                }
                List<Long> queue = queueOf(roomId, type);
                if (!queue.contains(uid)) {
                    queue.add(uid);
                }
                wanted.computeIfAbsent(roomId, k -> new HashMap<>()).put(uid, position);
                return rsp.setRetCode(CODE_QUEUED).setQueueType(type).setQueueIndex(queue.indexOf(uid) + 1).build();
            }
            case SA_CANCEL_APPLY:
                if (req.hasQueueType()) {
                    queueOf(roomId, type).remove(uid);
                } else {
                    for (Constant.SeatApplyQueueType each : Constant.SeatApplyQueueType.values()) {
                        queueOf(roomId, each).remove(uid);
                    }
                }
                return rsp.build();
            case SA_AGREE_APPLY:
            case SA_REFUSE_APPLY: {
                if (!isManager(roomId, uid) && positionOf(roomId, uid) != 0) {
                    return rsp.setRetCode(CODE_NOT_MANAGER).build();
                }
                if (!queueOf(roomId, type).contains(target)) {
                    return rsp.setRetCode(CODE_NOT_APPLIED).build();
                }
                boolean agree = req.getAction() == Constant.SeatAction.SA_AGREE_APPLY;
                long seat = -1;
                if (agree) {
                    Long asked = wanted.getOrDefault(roomId, new HashMap<>()).get(target);
                    seat = position >= 0 ? position : asked != null && asked > 0 ? asked : freeSeat(roomId, type);
                    if (seat < 0) {
                        return rsp.setRetCode(CODE_NO_FREE_SEAT).build();
                    }
                    int code = sit(roomId, target, seat);
                    if (code != 0) {
                        return rsp.setRetCode(code).build();
                    }
                } else {
                    queueOf(roomId, type).remove(target);
                }
                server.push("APPLY_RESULT", PushMsg.SeatApplyResult.newBuilder().setRoomId(roomId).setUid(target)
                        .setPositionId(seat).setAgreed(agree).build().toByteArray());
                return rsp.build();
            }
            case SA_INVITE: {
                if (!isManager(roomId, uid) && positionOf(roomId, uid) != 0) {
                    return rsp.setRetCode(CODE_NOT_MANAGER).build();
                }
                long seat = position >= 0 ? position : freeSeat(roomId, Constant.SeatApplyQueueType.SAQT_PROVIDER);
                if (seat < 0) {
                    return rsp.setRetCode(CODE_NO_FREE_SEAT).build();
                }
                invitations.computeIfAbsent(roomId, k -> new HashMap<>()).put(target, seat);
                server.push("INVITE_SEAT", PushMsg.InviteSeat.newBuilder().setRoomId(roomId).setInviterUid(uid)
                        .setPositionId(seat).build().toByteArray());
                return rsp.build();
            }
            case SA_ACCEPT_INVITE:
            case SA_REFUSE_INVITE: {
                Long seat = invitations.getOrDefault(roomId, new HashMap<>()).remove(uid);
                if (seat == null) {
                    return rsp.setRetCode(CODE_NOT_APPLIED).build();
                }
                boolean accept = req.getAction() == Constant.SeatAction.SA_ACCEPT_INVITE;
                if (accept) {
                    int code = sit(roomId, uid, seat);
                    if (code != 0) {
                        return rsp.setRetCode(code).build();
                    }
                }
                server.push("INVITE_RESULT", PushMsg.InviteResult.newBuilder().setRoomId(roomId).setUid(uid)
                        .setAccepted(accept).build().toByteArray());
                return rsp.build();
            }
            case SA_LEAVE: {
                long seat = positionOf(roomId, uid);
                if (seat >= 0) {
                    setSeat(roomId, seat, Constant.SeatState.IDLE, 0);
                }
                return rsp.build();
            }
            case SA_LOCK:
            case SA_UNLOCK: {
                if (!isManager(roomId, uid) && positionOf(roomId, uid) != 0) {
                    return rsp.setRetCode(CODE_NOT_MANAGER).build();
                }
                if (position <= 0 || position >= SEAT_COUNT) {
                    return rsp.setRetCode(CODE_SEAT_NOT_FREE).build();
                }
                Seat.SeatStatus seat = seatsOf(roomId)[(int) position];
                if (req.getAction() == Constant.SeatAction.SA_LOCK) {
                    if (seat.getSeatState() == Constant.SeatState.BUSY) {
                        expelFrom(roomId, seat.getUserinfo().getUid(), position);
                    }
                    setSeat(roomId, position, Constant.SeatState.LOCKED, 0);
                } else if (seat.getSeatState() == Constant.SeatState.LOCKED) {
                    setSeat(roomId, position, Constant.SeatState.IDLE, 0);
                }
                return rsp.build();
            }
            case SA_KICK:
                return rsp.setRetCode(expel(roomId, uid, target)).build();
            default:
                return rsp.setRetCode(Server.CODE_BAD_REQUEST).build();
        }
    }

    private void expelFrom(long roomId, long target, long position) {
        server.push("EXPEL_SEAT", PushMsg.ExpelSeat.newBuilder().setRoomId(roomId).setUid(target)
                .setPositionId(position).build().toByteArray());
    }

    /** A manager (or the host-seat holder) takes target off their seat. */
    private synchronized int expel(long roomId, long uid, long target) {
        if (!isManager(roomId, uid) && positionOf(roomId, uid) != 0) {
            return CODE_NOT_MANAGER;
        }
        long seat = positionOf(roomId, target);
        if (seat < 0) {
            return CODE_NOT_APPLIED;
        }
        expelFrom(roomId, target, seat);
        setSeat(roomId, seat, Constant.SeatState.IDLE, 0);
        return 0;
    }

    private synchronized int seated(long roomId, long uid, long position) {
        if (server.rooms().room(roomId) == null) {
            return CODE_NO_SUCH_ROOM;
        }
        return sit(roomId, uid, position);
    }

    private synchronized int userCommand(long uid, Seat.UserCommandReq req) {
        if (!isManager(req.getRoomId(), uid)) {
            return CODE_NOT_MANAGER;
        }
        if (req.getCommand() == Constant.RoomUserCommand.KICKOUT) {
            server.rooms().kickOut(req.getRoomId(), req.getTargetUid());
        }
        server.push("USER_COMMAND_SETTING", PushMsg.UserCommandSetting.newBuilder().setRoomId(req.getRoomId())
                .setUid(req.getTargetUid()).setCommand(req.getCommand()).setStatus(req.getStatus())
                .build().toByteArray());
        return 0;
    }

    private synchronized Seat.ApplyListRsp applyList(long uid, Seat.ApplyListReq req) {
        List<Long> queue = queueOf(req.getRoomId(), req.getType());
        Seat.ApplyListRsp.Builder rsp = Seat.ApplyListRsp.newBuilder().setQueueIndex(queue.indexOf(uid) + 1);
        for (long each : queue) {
            rsp.addUserInfos(user(each));
        }
        return rsp.build();
    }

    private synchronized Seat.GetSeatListRsp seatList(long roomId) {
        Seat.GetSeatListRsp.Builder rsp = Seat.GetSeatListRsp.newBuilder();
        if (server.rooms().room(roomId) == null) {
            return rsp.setRetCode(CODE_NO_SUCH_ROOM).build();
        }
        for (Seat.SeatStatus seat : seatsOf(roomId)) {
            rsp.addSeats(seat);
        }
        return rsp.setRetCode(0).build();
    }

    /** The profile the server holds for uid, or one with the uid alone. */
    private User.UserInfo user(long uid) {
        User.UserInfo user = server.users().get(uid);
        return user != null ? user : User.UserInfo.newBuilder().setUid(uid).build();
    }
}
