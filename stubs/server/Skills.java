/*
 * Part of the server stand-in: which users show their companion skills.
 */
package server;

import com.aphrodite.model.pb.Skill;

import java.util.HashSet;
import java.util.Set;

public final class Skills {
    private final Set<Long> displaying = new HashSet<>();
    private final java.util.Map<Long, java.util.List<Skill.UserSkill>> skills = new java.util.HashMap<>();

    Skills(Server server) {
        server.on("aphrodite.skill.displayskillapply", (uid, bytes) -> {
            Skill.DisplaySkillApplyReq req = Skill.DisplaySkillApplyReq.parseFrom(bytes);
            return Skill.DisplaySkillApplyRsp.newBuilder().setRetCode(0)
                    .setDisplay(isDisplaying(req.getUid())).build().toByteArray();
        });
        server.on("aphrodite.skill.getuserskill", (uid, bytes) -> {
            Skill.GetUserSkillReq req = Skill.GetUserSkillReq.parseFrom(bytes);
            return Skill.GetUserSkillRsp.newBuilder().setRetCode(0).addAllUserSkill(skills(req.getUid())).build().toByteArray();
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

    /** A companion offers a skill at a price (in hundredths) per unit of its mode. */
    public synchronized void addSkill(long uid, Skill.UserSkill skill) {
        skills.computeIfAbsent(uid, k -> new java.util.ArrayList<>()).add(skill);
    }

    /** The user's skills; none for a user who offers none. */
    public synchronized java.util.List<Skill.UserSkill> skills(long uid) {
        return new java.util.ArrayList<>(skills.getOrDefault(uid, java.util.Collections.emptyList()));
    }

    private synchronized boolean isDisplaying(long uid) {
        return displaying.contains(uid);
    }
}
