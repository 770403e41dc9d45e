package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles of the users that sessions are built for: the signed-in user, the profile a
 * session already keeps, or else a user with just the uid, whose profile the screens fill in.
 */
public final class UserInfoFetcher {
    private UserInfoFetcher() {
    }

    /**
     * The sources are tried in turn: the signed-in user, then the profile a stored session keeps,
     * and only then a server lookup.
     */
    public static User fetchUser(long uid) {
        User current = UserManager.getInstance().getCurrentUser();
        if (current != null && current.getId() == uid) {
            return current;
        }
        Session session = DatabaseManager.getInstance().getAppDatabase().sessionDao().getSessionByTargetUId(uid);
        if (session != null && session.getTargetUser() != null) {
            return session.getTargetUser();
        }
        // This user is built fresh, so filling in its name and avatar changes no stored session.
        User user = new User();
        user.setId(uid);
        user.setAvatar("");
        // Not known here yet: the server's profile gives the name and avatar.
        try {
            com.mi.milink.sdk.aidl.PacketData packet = com.xiaomi.gamecenter.sdk.RequestSender.getInstance().sendSync(
                    "aphrodite.user.getuserinfo", com.aphrodite.model.pb.User.GetUserInfoReq.newBuilder()
                            .setUid(current == null ? 0 : current.getId()).setTargetUid(uid).build());
            // With no packet or no data, the user keeps only the uid and the empty avatar set
            // above.
            if (packet != null && packet.getData() != null) {
                com.aphrodite.model.pb.User.UserInfo info = com.aphrodite.model.pb.User.GetUserInfoRsp.parseFrom(packet.getData()).getUserInfo();
                user.setNickname(info.getNickname());
                user.setAvatar(info.getAvatar());
            }
        } catch (Exception e) {
            // no profile: the uid alone, with no avatar
        }
        return user;
    }

    public static List<User> fetchUsers(List<Long> uids) {
        // A null list gives null, not an empty list; an empty list gives an empty one.
        if (uids == null) {
            return null;
        }
        List<User> users = new ArrayList<>();
        // The loop runs over a copy, so changes to uids while it runs don't disturb it. The result
        // keeps the order and length of uids, with one lookup per uid.
        for (Long uid : new ArrayList<>(uids)) {
            users.add(fetchUser(uid));
        }
        return users;
    }
}
