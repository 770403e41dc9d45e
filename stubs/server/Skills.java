/*
 * Part of the server stand-in: which users show their companion skills.
 */
package server;

import com.aphrodite.model.pb.Skill;

import java.util.HashSet;
import java.util.Set;

public final class Skills {
    private final Set<Long> displaying = new HashSet<>();

    Skills(Server server) {
        server.on("aphrodite.skill.displayskillapply", (uid, bytes) -> {
            Skill.DisplaySkillApplyReq req = Skill.DisplaySkillApplyReq.parseFrom(bytes);
            return Skill.DisplaySkillApplyRsp.newBuilder().setRetCode(0)
                    .setDisplay(isDisplaying(req.getUid())).build().toByteArray();
        });
        server.on("aphrodite.skill.getuserskill", (uid, bytes) -> {
            Skill.GetUserSkillReq.parseFrom(bytes);
            return Skill.GetUserSkillRsp.getDefaultInstance().toByteArray();
        });
    }

    /** The user's skill application is approved for display, or withdrawn. */
    public synchronized void setDisplaying(long uid, boolean display) {
        if (display) {
            displaying.add(uid);
        } else {
            displaying.remove(uid);
        }
    }

    private synchronized boolean isDisplaying(long uid) {
        return displaying.contains(uid);
    }
}
