/*
 * Part of the server stand-in: the relations between users. The visits: who visited whose
 * profile, how often and when, and each user's visitor list, the latest visitor first, paged by
 * the uid of the last visitor the client holds; and each user's blacklist, read from and removed
 * in the blocks of the IM area; and who follows whom (aphrodite.relation.follow): the follow and
 * fan lists, in uid order paged by the last uid the client holds, and unfollowing.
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
    /** The users each user follows. */
    private final Map<Long, java.util.Set<Long>> followings = new HashMap<>();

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
        server.on("aphrodite.relation.follow", (uid, bytes) -> {
            RelationC2S.FollowReq request = RelationC2S.FollowReq.parseFrom(bytes);
            boolean known = server.users().get(request.getTargetUid()) != null;
            if (uid != 0 && known) {
                follow(uid, request.getTargetUid());
            }
            return RelationC2S.FollowRsp.newBuilder()
                    .setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : known ? 0 : Users.CODE_NO_SUCH_USER).build().toByteArray();
        });
        server.on("aphrodite.relation.addvisit", (uid, bytes) -> {
            RelationC2S.AddVisitReq request = RelationC2S.AddVisitReq.parseFrom(bytes);
            if (uid != 0 && request.getTargetUid() != uid) {
                recordVisit(uid, request.getTargetUid());
            }
            return RelationC2S.AddVisitRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0)
                    .build().toByteArray();
        });
        server.on("aphrodite.relation.getfollowlist", (uid, bytes) -> {
            RelationC2S.GetFollowListReq request = RelationC2S.GetFollowListReq.parseFrom(bytes);
            RelationC2S.GetFollowListRsp.Builder response = RelationC2S.GetFollowListRsp.newBuilder();
            if (uid == 0 || uid != request.getUid()) {
                return response.setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST).build().toByteArray();
            }
            List<Long> page = page(followings(uid), request.getLastUid(), request.getPageSize());
            for (long followed : page.subList(0, Math.min(page.size(), request.getPageSize()))) {
                response.addUserInfo(relationUser(uid, followed));
            }
            return response.setRetCode(0).setHasNext(page.size() > request.getPageSize()).build().toByteArray();
        });
        server.on("aphrodite.relation.getfanlist", (uid, bytes) -> {
            RelationC2S.GetFanListReq request = RelationC2S.GetFanListReq.parseFrom(bytes);
            RelationC2S.GetFanListRsp.Builder response = RelationC2S.GetFanListRsp.newBuilder();
            if (uid == 0 || uid != request.getUid()) {
                return response.setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST).build().toByteArray();
            }
            List<Long> page = page(fans(uid), request.getLastUid(), request.getPageSize());
            for (long fan : page.subList(0, Math.min(page.size(), request.getPageSize()))) {
                response.addUserInfo(relationUser(uid, fan));
            }
            return response.setRetCode(0).setHasNext(page.size() > request.getPageSize()).build().toByteArray();
        });
        server.on("aphrodite.relation.unfollow", (uid, bytes) -> {
            RelationC2S.UnfollowReq request = RelationC2S.UnfollowReq.parseFrom(bytes);
            if (uid == 0 || uid != request.getUid()) {
                return RelationC2S.UnfollowRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST)
                        .build().toByteArray();
            }
            synchronized (this) {
                followings.getOrDefault(uid, new java.util.HashSet<>()).remove(request.getTargetUid());
            }
            return RelationC2S.UnfollowRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.relation.getblacklist", (uid, bytes) -> {
            RelationC2S.GetBlackListReq request = RelationC2S.GetBlackListReq.parseFrom(bytes);
            return blackList(uid, request.getUid()).toByteArray();
        });
        server.on("aphrodite.relation.isfollowing", (uid, bytes) -> {
            RelationC2S.IsFollowingReq request = RelationC2S.IsFollowingReq.parseFrom(bytes);
            return RelationC2S.IsFollowingRsp.newBuilder().setIsFollowing(isFollowing(uid, request.getTargetUid())).build().toByteArray();
        });
        server.on("aphrodite.relation.photosendbuttonstatus", (uid, bytes) -> {
            RelationC2S.photoSendButtonStatusReq request = RelationC2S.photoSendButtonStatusReq.parseFrom(bytes);
            return RelationC2S.photoSendButtonStatusRsp.newBuilder().setIsShow(true)
                    .setIsLock(!isMutual(uid, request.getTargetUid())).build().toByteArray();
        });
        server.on("aphrodite.relation.addblacklist", (uid, bytes) -> {
            RelationC2S.AddBlackListReq request = RelationC2S.AddBlackListReq.parseFrom(bytes);
            if (uid == 0) {
                return RelationC2S.AddBlackListRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            server.messages().block(uid, request.getTargetUid());
            return RelationC2S.AddBlackListRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.relation.removeblacklist", (uid, bytes) -> {
            RelationC2S.RemoveBlackListReq request = RelationC2S.RemoveBlackListReq.parseFrom(bytes);
            return removeBlackList(uid, request.getUid(), request.getTargetUid()).toByteArray();
        });
    }

    public synchronized void follow(long uid, long targetUid) {
        followings.computeIfAbsent(uid, id -> new java.util.HashSet<>()).add(targetUid);
        if (isMutual(uid, targetUid)) {
            // Pictures open up between the two: the IM_PIC_BUTTON_STATUS push tells the client.
            server.push("IM_PIC_BUTTON_STATUS", com.aphrodite.model.pb.PushMsg.photoSendButtonStatus.newBuilder()
                    .setTargetUid(targetUid).setIsShow(true).setIsLock(false).build().toByteArray());
        }
    }

    /** Both follow each other: pictures may be sent between them. */
    public synchronized boolean isMutual(long uid, long targetUid) {
        return isFollowing(uid, targetUid) && isFollowing(targetUid, uid);
    }

    public synchronized boolean isFollowing(long uid, long targetUid) {
        return followings.getOrDefault(uid, java.util.Collections.emptySet()).contains(targetUid);
    }

    /** The users uid follows, in uid order. */
    public synchronized List<Long> followings(long uid) {
        List<Long> list = new ArrayList<>(followings.getOrDefault(uid, java.util.Collections.emptySet()));
        java.util.Collections.sort(list);
        return list;
    }

    /** The users who follow uid, in uid order. */
    public synchronized List<Long> fans(long uid) {
        List<Long> list = new ArrayList<>();
        for (Map.Entry<Long, java.util.Set<Long>> entry : followings.entrySet()) {
            if (entry.getValue().contains(uid)) {
                list.add(entry.getKey());
            }
        }
        java.util.Collections.sort(list);
        return list;
    }

    /** The uids after lastUid (all for 0), one more than pageSize to tell whether more follow. */
    private static List<Long> page(List<Long> uids, long lastUid, int pageSize) {
        List<Long> page = new ArrayList<>();
        for (long uid : uids) {
            if ((lastUid == 0 || uid > lastUid) && page.size() <= pageSize) {
                page.add(uid);
            }
        }
        return page;
    }

    /** A user as the follow and fan lists show it; status 1 marks a cancelled account. */
    private RelationC2S.RelationUserInfo relationUser(long viewerUid, long uid) {
        RelationC2S.RelationUserInfo.Builder info = RelationC2S.RelationUserInfo.newBuilder()
                .setUid(uid)
                .setStatus(server.accountSecurity().isCancelled(uid) ? 1 : 0)
                .setIsFollowing(isFollowing(viewerUid, uid))
                .setOnline(server.users().status(uid) == 1);
        User.UserInfo user = server.users().get(uid);
        if (user != null) {
            info.setNickname(user.getNickname()).setAvatar(user.getAvatar());
        }
        return info.build();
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
