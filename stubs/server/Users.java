/*
 * Part of the server stand-in: the users and their business info.
 */
package server;

import com.aphrodite.model.pb.Account;
import com.aphrodite.model.pb.AppUser;
import com.aphrodite.model.pb.Login;
import com.aphrodite.model.pb.User;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Users {
    /** retCode of a request from a client without a signed-in session. */
    public static final int CODE_NOT_SIGNED_IN = 401;
    /** retCode of a request about a user the server does not know. */
    public static final int CODE_NO_SUCH_USER = 4004;
    /** retCode of an answer to a guild invitation the user was not sent or has answered. */
    public static final int CODE_NO_SUCH_INVITATION = 4005;
    /** retCode of the ban check for a banned account, device or address. */
    public static final int CODE_BANNED = 4301;

    private final Map<Long, User.UserInfo> users = new HashMap<>();
    /** Online status a user set: 1 online, 2 invisible; a user who set none is online. */
    private final Map<Long, Integer> statuses = new HashMap<>();
    /** Guild invitations: invitation id to the invited uid, and the answers given. */
    private final Map<Long, Long> invitations = new HashMap<>();
    private final Map<Long, AppUser.OperateInvitationType> invitationAnswers = new HashMap<>();
    /** Bans by kind (ACCOUNT: a uid, DEVICE: a device id, IP: an address) and key, with why. */
    private final Map<Login.BanType, Map<String, String>> bans = new LinkedHashMap<>();
    /** Each user's last uploaded location: latitude, longitude. */
    private final Map<Long, double[]> locations = new HashMap<>();

    Users(Server server) {
        server.on("aphrodite.user.getbusinessinfo", (uid, bytes) -> {
            Account.BusinessInfoReq request = Account.BusinessInfoReq.parseFrom(bytes);
            return businessInfo(uid, request.getTargetUid()).toByteArray();
        });
        server.on("aphrodite.user.getuserinfo", (uid, bytes) -> {
            User.GetUserInfoReq request = User.GetUserInfoReq.parseFrom(bytes);
            User.UserInfo user = get(request.getTargetUid());
            User.GetUserInfoRsp.Builder response = User.GetUserInfoRsp.newBuilder()
                    .setRetCode(uid == 0 ? CODE_NOT_SIGNED_IN : user == null ? CODE_NO_SUCH_USER : 0);
            if (uid != 0 && user != null) {
                response.setUserInfo(user);
            }
            return response.build().toByteArray();
        });
        server.on("aphrodite.user.getuserstatus", (uid, bytes) -> {
            User.GetUserStatusReq request = User.GetUserStatusReq.parseFrom(bytes);
            return userStatus(uid, request.getUid()).toByteArray();
        });
        server.on("aphrodite.user.updateuserstatus", (uid, bytes) -> {
            User.UpdateUserStatusReq request = User.UpdateUserStatusReq.parseFrom(bytes);
            return updateUserStatus(uid, request.getUid(), request.getUserStatus()).toByteArray();
        });
        server.on("aphrodite.user.verifyloginpermission", (uid, bytes) -> {
            Login.VerifyLoginPermissionReq request = Login.VerifyLoginPermissionReq.parseFrom(bytes);
            return verify(uid, request.getDeviceId(), InetAddress.getLoopbackAddress().getHostAddress()).toByteArray();
        });
        server.on("aphrodite.user.uploadlocation", (uid, bytes) -> {
            Login.UploadLocationReq request = Login.UploadLocationReq.parseFrom(bytes);
            Login.UploadLocationRsp.Builder response = Login.UploadLocationRsp.newBuilder();
            if (uid == 0 || uid != request.getUid()) {
                return response.setRetCode(uid == 0 ? CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST).build().toByteArray();
            }
            synchronized (this) {
                locations.put(uid, new double[] {request.getLatitude(), request.getLongitude()});
            }
            return response.setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.appuser.operateinvitation", (uid, bytes) -> {
            AppUser.OperateInvitationReq request = AppUser.OperateInvitationReq.parseFrom(bytes);
            return operateInvitation(uid, request.getInvitationId(), request.getType()).toByteArray();
        });
    }

    /** Adds the user, or replaces the one with the same uid. */
    public synchronized void put(User.UserInfo user) {
        users.put(user.getUid(), user);
    }

    /** The user with the uid, or null. */
    public synchronized User.UserInfo get(long uid) {
        return users.get(uid);
    }

    private synchronized Account.BusinessInfoRsp businessInfo(long uid, long targetUid) {
        Account.BusinessInfoRsp.Builder response = Account.BusinessInfoRsp.newBuilder()
                .setTargetUid(targetUid);
        if (uid == 0) {
            return response.setRetCode(CODE_NOT_SIGNED_IN).build();
        }
        User.UserInfo user = users.get(targetUid);
        if (user == null) {
            return response.setRetCode(CODE_NO_SUCH_USER).build();
        }
        response.setRetCode(0)
                .setLevel(user.getLevel())
                .addAllSpeechIntro(user.getSpeechIntroList())
                .setInvisible(user.getInvisible())
                .setEnableGifAvatar(user.getEnableGifAvatar());
        if (user.hasLiangNumber()) {
            response.setLiangNumber(user.getLiangNumber());
        }
        if (user.hasMarkCertificate()) {
            response.setMarkCertificate(user.getMarkCertificate());
        }
        if (user.hasUserImageFrame()) {
            response.setUserImageFrame(user.getUserImageFrame());
        }
        if (user.hasUserNobility()) {
            response.setUserNobility(user.getUserNobility());
        }
        if (user.hasUserChatBubbleInfo()) {
            response.setUserChatBubbleInfo(user.getUserChatBubbleInfo());
        }
        return response.build();
    }

    /** Sets the user's online status as the user would: 1 online, 2 invisible. */
    public synchronized void setStatus(long uid, int status) {
        statuses.put(uid, status);
    }

    public synchronized int status(long uid) {
        return statuses.getOrDefault(uid, 1);
    }

    /** The users whose uid is the keyword or whose nickname contains it. */
    public synchronized java.util.List<User.UserInfo> find(String keyword) {
        java.util.List<User.UserInfo> found = new java.util.ArrayList<>();
        for (User.UserInfo user : users.values()) {
            if (String.valueOf(user.getUid()).equals(keyword) || user.getNickname().contains(keyword)) {
                found.add(user);
            }
        }
        return found;
    }

    private synchronized User.GetUserStatusRsp userStatus(long uid, long targetUid) {
        if (uid == 0) {
            return User.GetUserStatusRsp.newBuilder().setRetCode(CODE_NOT_SIGNED_IN).build();
        }
        return User.GetUserStatusRsp.newBuilder().setRetCode(0).setUserStatus(status(targetUid)).build();
    }

    /** Only the signed-in user may set their own status, to 1 or 2. */
    private synchronized User.UpdateUserStatusRsp updateUserStatus(long uid, long targetUid, int status) {
        if (uid == 0) {
            return User.UpdateUserStatusRsp.newBuilder().setRetCode(CODE_NOT_SIGNED_IN).build();
        }
        if (uid != targetUid || (status != 1 && status != 2)) {
            return User.UpdateUserStatusRsp.newBuilder().setRetCode(Server.CODE_BAD_REQUEST).build();
        }
        statuses.put(uid, status);
        return User.UpdateUserStatusRsp.newBuilder().setRetCode(0).build();
    }

    /** A guild invites the user; the invitation waits for the user's answer. */
    public synchronized void invite(long invitationId, long uid) {
        invitations.put(invitationId, uid);
    }

    /** The user's answer to the invitation, or null while unanswered. */
    public synchronized AppUser.OperateInvitationType invitationAnswer(long invitationId) {
        return invitationAnswers.get(invitationId);
    }

    /** Only the invited user may answer, once. */
    private synchronized AppUser.OperateInvitationRsp operateInvitation(long uid, long invitationId,
                                                                    AppUser.OperateInvitationType type) {
        if (uid == 0) {
            return AppUser.OperateInvitationRsp.newBuilder().setRetCode(CODE_NOT_SIGNED_IN).build();
        }
        Long invited = invitations.get(invitationId);
        if (invited == null || invited != uid || invitationAnswers.containsKey(invitationId)) {
            return AppUser.OperateInvitationRsp.newBuilder().setRetCode(CODE_NO_SUCH_INVITATION).build();
        }
        invitationAnswers.put(invitationId, type);
        return AppUser.OperateInvitationRsp.newBuilder().setRetCode(0).build();
    }

    /** Bans a uid (ACCOUNT), a device id (DEVICE) or the client's address (IP) with the reason why. */
    public synchronized void ban(Login.BanType kind, String key, String why) {
        bans.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(key, why);
    }

    /** The user's last uploaded location (latitude, longitude), or null. */
    public synchronized double[] location(long uid) {
        return locations.get(uid);
    }

    /**
     * One ban answers its kind (an account ban as BLACK) with its key; several answer MULTIPLE with
     * each kind and key in the order account, device, address.
     */
    private synchronized Login.VerifyLoginPermissionRsp verify(long uid, String deviceId, String address) {
        Login.VerifyLoginPermissionRsp.Builder response = Login.VerifyLoginPermissionRsp.newBuilder().setBanUid(uid);
        if (uid == 0) {
            return response.setRetCode(CODE_NOT_SIGNED_IN).build();
        }
        List<Login.BanType> kinds = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        String why = "";
        String[] asked = {String.valueOf(uid), deviceId, address};
        Login.BanType[] order = {Login.BanType.ACCOUNT, Login.BanType.DEVICE, Login.BanType.IP};
        for (int i = 0; i < order.length; i++) {
            Map<String, String> banned = bans.get(order[i]);
            if (banned != null && banned.containsKey(asked[i])) {
                kinds.add(order[i]);
                keys.add(asked[i]);
                why = why.isEmpty() ? banned.get(asked[i]) : why;
            }
        }
        if (kinds.isEmpty()) {
            return response.setRetCode(0).build();
        }
        response.setRetCode(CODE_BANNED).setWhy(why);
        if (kinds.size() > 1) {
            return response.setType(Login.BanType.MULTIPLE).addAllTypes(kinds).addAllKeys(keys)
                    .setReason("account restricted").build();
        }
        Login.BanType kind = kinds.get(0) == Login.BanType.ACCOUNT ? Login.BanType.BLACK : kinds.get(0);
        return response.setType(kind).setKey(keys.get(0)).setReason(kind.name().toLowerCase() + " banned").build();
    }
}
