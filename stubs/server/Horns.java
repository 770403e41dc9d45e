/*
 * Part of the server stand-in: the horns (loudspeakers). Each user holds a number of horns, given
 * by giveHorns; sending a horn message into a room uses one, and the message goes to every room
 * as the HORN_MESSAGE push (PushMsg.HornMessage, with the sender and the room it was sent in).
 */
package server;

import com.aphrodite.model.pb.Horn;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;

import java.util.HashMap;
import java.util.Map;

public final class Horns {
    /** The user holds no horn. */
    public static final int CODE_NO_HORN = 1201;
    public static final String PUSH_HORN_MESSAGE = "HORN_MESSAGE";

    private final Server server;
    private final Map<Long, Integer> horns = new HashMap<>();
    private final Map<Long, String> lastMessage = new HashMap<>();

    Horns(Server server) {
        this.server = server;
        server.on("aphrodite.horn.send", (uid, bytes) ->
                Room.SendMessageRsp.newBuilder().setRetCode(send(uid, Horn.SendUserHornReq.parseFrom(bytes)))
                        .build().toByteArray());
    }

    public synchronized void giveHorns(long uid, int count) {
        horns.merge(uid, count, Integer::sum);
    }

    public synchronized int horns(long uid) {
        return horns.getOrDefault(uid, 0);
    }

    /** The last horn message the user sent, or null. */
    public synchronized String lastMessage(long uid) {
        return lastMessage.get(uid);
    }

    private int send(long uid, Horn.SendUserHornReq req) {
        int code = use(uid, req);
        if (code == 0) {
            User.UserInfo user = server.users().get(uid);
            server.push(PUSH_HORN_MESSAGE, PushMsg.HornMessage.newBuilder().setRoomId(req.getRoomId())
                    .setUser(user != null ? user : User.UserInfo.newBuilder().setUid(uid).build())
                    .setRoomInfo(server.rooms().room(req.getRoomId())).setContent(req.getMessage())
                    .setHornType(req.getHornType()).build().toByteArray());
        }
        return code;
    }

    private synchronized int use(long uid, Horn.SendUserHornReq req) {
        if (server.rooms().room(req.getRoomId()) == null) {
            return com.aphrodite.model.pb.Constant.RetCode.ROOM_NOT_FOUND.getNumber();
        }
        int count = horns.getOrDefault(uid, 0);
        if (count <= 0) {
            return CODE_NO_HORN;
        }
        horns.put(uid, count - 1);
        lastMessage.put(uid, req.getMessage());
        return 0;
    }
}
