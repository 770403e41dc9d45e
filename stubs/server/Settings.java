/*
 * Part of the server stand-in: the user's settings. Entering rooms unseen (kept on the user's
 * info as invisible) and the answers to the apply-to-be-a-companion hint.
 */
package server;

import com.aphrodite.model.pb.Setting;
import com.aphrodite.model.pb.User;

import java.util.HashMap;
import java.util.Map;

public final class Settings {
    private final Map<Long, Boolean> applyAnswers = new HashMap<>();

    Settings(Server server) {
        server.on("aphrodite.setting.setroominvisible", (uid, bytes) -> {
            Setting.SetRoomInvisibleReq req = Setting.SetRoomInvisibleReq.parseFrom(bytes);
            Setting.SetRoomInvisibleRsp.Builder rsp = Setting.SetRoomInvisibleRsp.newBuilder();
            User.UserInfo user = server.users().get(uid);
            if (uid == 0 || req.getUid() != uid) {
                return rsp.setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST).build().toByteArray();
            }
            if (user == null) {
                return rsp.setRetCode(Users.CODE_NO_SUCH_USER).build().toByteArray();
            }
            server.users().put(user.toBuilder().setInvisible(req.getInvisible()).build());
            return rsp.setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.setting.submitapply", (uid, bytes) -> {
            Setting.SubmitApplyReq req = Setting.SubmitApplyReq.parseFrom(bytes);
            if (uid == 0) {
                return Setting.SubmitApplyRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            synchronized (this) {
                applyAnswers.put(uid, req.getAccept());
            }
            return Setting.SubmitApplyRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
    }

    public synchronized Boolean applyAnswer(long uid) {
        return applyAnswers.get(uid);
    }
}
