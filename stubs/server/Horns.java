/*
 * Part of the server stand-in: the horns (loudspeakers). Each user holds a number of horns, given
 * by giveHorns; sending a horn message into a room uses one.
 */
package server;

import com.aphrodite.model.pb.Horn;
import com.aphrodite.model.pb.Room;

import java.util.HashMap;
import java.util.Map;

public final class Horns {
    /** The user holds no horn. */
    public static final int CODE_NO_HORN = 1201;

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

    private synchronized int send(long uid, Horn.SendUserHornReq req) {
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
