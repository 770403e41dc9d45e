/*
 * Part of the server stand-in: the relations between users. The visits: who visited whose
 * profile, how often and when, and each user's visitor list, the latest visitor first, paged by
 * the uid of the last visitor the client holds; and each user's blacklist, read from and removed
 * in the blocks of the IM area.
 */
package server;

import com.aphrodite.model.pb.RelationC2S;
import com.aphrodite.model.pb.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Relations {
    private final Server server;
    /** Each user's visitors, the latest visit first. */
    private final Map<Long, List<Visit>> visitors = new HashMap<>();

    private static final class Visit {
        final long uid;
        int count;
        long time;
        boolean isNew;

        Visit(long uid) {
            this.uid = uid;
        }
    }

    Relations(Server server) {
        this.server = server;
        server.on("aphrodite.relation.getvisitorlist", (uid, bytes) -> {
            RelationC2S.GetVisitorListReq request = RelationC2S.GetVisitorListReq.parseFrom(bytes);
            return visitorList(uid, request.getUid(), request.getLastUid(), request.getPageSize()).toByteArray();
        });
        server.on("aphrodite.relation.getblacklist", (uid, bytes) -> {
            RelationC2S.GetBlackListReq request = RelationC2S.GetBlackListReq.parseFrom(bytes);
            return blackList(uid, request.getUid()).toByteArray();
        });
        server.on("aphrodite.relation.removeblacklist", (uid, bytes) -> {
            RelationC2S.RemoveBlackListReq request = RelationC2S.RemoveBlackListReq.parseFrom(bytes);
            return removeBlackList(uid, request.getUid(), request.getTargetUid()).toByteArray();
        });
    }

    /** The visitor opens the target's profile: one more visit, now, and new to the target. */
    public synchronized void recordVisit(long visitorUid, long targetUid) {
        List<Visit> list = visitors.computeIfAbsent(targetUid, id -> new ArrayList<>());
        Visit visit = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uid == visitorUid) {
                visit = list.remove(i);
                break;
            }
        }
        if (visit == null) {
            visit = new Visit(visitorUid);
        }
        visit.count++;
        visit.time = System.currentTimeMillis();
        visit.isNew = true;
        list.add(0, visit);
    }

    /**
     * Only the signed-in user's own visitors: up to pageSize of them after the visitor with
     * lastUid (0: from the first), and whether more follow.
     */
    private synchronized RelationC2S.GetVisitorListRsp visitorList(long uid, long targetUid, long lastUid, int pageSize) {
        RelationC2S.GetVisitorListRsp.Builder response = RelationC2S.GetVisitorListRsp.newBuilder();
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).build();
        }
        if (uid != targetUid || pageSize <= 0) {
            return response.setRetCode(Server.CODE_BAD_REQUEST).build();
        }
        List<Visit> list = visitors.getOrDefault(targetUid, new ArrayList<>());
        int start = 0;
        if (lastUid != 0) {
            start = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).uid == lastUid) {
                    start = i + 1;
                    break;
                }
            }
        }
        int end = Math.min(start + pageSize, list.size());
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        for (Visit visit : list.subList(start, end)) {
            RelationC2S.RelationUserInfo.Builder info = RelationC2S.RelationUserInfo.newBuilder()
                    .setUid(visit.uid)
                    .setVisitCount(visit.count)
                    .setVisitTimeDesc(format.format(new Date(visit.time)))
                    .setNewVisitFlag(visit.isNew)
                    .setOnline(server.users().status(visit.uid) == 1);
            User.UserInfo user = server.users().get(visit.uid);
            if (user != null) {
                info.setNickname(user.getNickname()).setAvatar(user.getAvatar());
                if (user.hasGender()) {
                    info.setGender(user.getGender());
                }
                if (user.hasBirthday()) {
                    info.setBirthday(user.getBirthday());
                }
                if (user.hasLiangNumber()) {
                    info.setLiangNumber(user.getLiangNumber());
                }
            }
            response.addUserInfo(info);
        }
        return response.setRetCode(0).setHasNext(end < list.size()).build();
    }

    /** Only the signed-in user's own blacklist: the users blocked in the IM area, all at once. */
    private RelationC2S.GetBlackListRsp blackList(long uid, long targetUid) {
        RelationC2S.GetBlackListRsp.Builder response = RelationC2S.GetBlackListRsp.newBuilder();
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).build();
        }
        if (uid != targetUid) {
            return response.setRetCode(Server.CODE_BAD_REQUEST).build();
        }
        for (long blocked : server.messages().blocked(uid)) {
            RelationC2S.RelationUserInfo.Builder info = RelationC2S.RelationUserInfo.newBuilder()
                    .setUid(blocked)
                    .setOnline(server.users().status(blocked) == 1);
            User.UserInfo user = server.users().get(blocked);
            if (user != null) {
                info.setNickname(user.getNickname()).setAvatar(user.getAvatar());
                if (user.hasGender()) {
                    info.setGender(user.getGender());
                }
                if (user.hasBirthday()) {
                    info.setBirthday(user.getBirthday());
                }
                if (user.hasLiangNumber()) {
                    info.setLiangNumber(user.getLiangNumber());
                }
            }
            response.addUserInfo(info);
        }
        return response.setRetCode(0).build();
    }

    /** The signed-in user lifts a block: messages between the two pass again. */
    private RelationC2S.RemoveBlackListRsp removeBlackList(long uid, long ownerUid, long targetUid) {
        RelationC2S.RemoveBlackListRsp.Builder response = RelationC2S.RemoveBlackListRsp.newBuilder();
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).build();
        }
        if (uid != ownerUid) {
            return response.setRetCode(Server.CODE_BAD_REQUEST).build();
        }
        server.messages().unblock(uid, targetUid);
        return response.setRetCode(0).build();
    }
}
