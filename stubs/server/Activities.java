/*
 * Part of the server stand-in: the activities a room shows (banners, planet exploration), as a
 * test or try puts them in, and the ACTIVITY_UPDATE push when they change.
 */
package server;

import com.aphrodite.model.pb.Activity;
import com.aphrodite.model.pb.PushMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Activities {
    private final Server server;
    private final List<Activity.ActivityInfo> everywhere = new ArrayList<>();
    private final Map<Long, List<Activity.ActivityInfo>> byRoom = new HashMap<>();

    Activities(Server server) {
        this.server = server;
        server.on("aphrodite.activity.getstatus", (uid, bytes) -> {
            Activity.GetStatusReq request = Activity.GetStatusReq.parseFrom(bytes);
            return Activity.GetStatusRsp.newBuilder().addAllActivityList(activities(request.getRoomId()))
                    .build().toByteArray();
        });
    }

    /** Adds an activity that every room shows. */
    public synchronized void put(Activity.ActivityInfo activity) {
        everywhere.add(activity);
    }

    /** Adds an activity that only the room shows. */
    public synchronized void put(long roomId, Activity.ActivityInfo activity) {
        byRoom.computeIfAbsent(roomId, id -> new ArrayList<>()).add(activity);
    }

    /** The activities the room shows: those of every room, then its own. */
    public synchronized List<Activity.ActivityInfo> activities(long roomId) {
        List<Activity.ActivityInfo> list = new ArrayList<>(everywhere);
        List<Activity.ActivityInfo> own = byRoom.get(roomId);
        if (own != null) {
            list.addAll(own);
        }
        return list;
    }

    /** Pushes the room's current activities to the client (ACTIVITY_UPDATE). */
    public void pushUpdate(long roomId) {
        server.push(PushMsg.PushCmd.ACTIVITY_UPDATE.name(), PushMsg.ActivityUpdateMessage.newBuilder()
                .addAllActivityList(activities(roomId)).build().toByteArray());
    }
}
