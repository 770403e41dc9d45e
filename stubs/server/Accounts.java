/*
 * Part of the server stand-in: the accounts the sign-in stand-in creates, with the service token
 * that a MiLink session must present, and the account area's commands: the customer-service
 * (QiYu) token of a user, and whether the in-app customer service is enabled for the user.
 */
package server;

import com.aphrodite.model.pb.Account;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Accounts {
    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<Long, String> qiYuTokens = new HashMap<>();
    private final Set<Long> customServiceDisabled = new HashSet<>();
    private final Map<Long, String> h5Tokens = new HashMap<>();
    /** Users whose service token has expired: each of their requests is answered so. */
    private final Set<Long> expiredTokens = new HashSet<>();
    /** busiCode of a request whose service token has expired. */
    public static final int CODE_TOKEN_EXPIRED = 4011;

    Accounts(Server server) {
        server.on("aphrodite.account.logout", (uid, bytes) -> {
            com.aphrodite.model.pb.Login.LogoutReq req = com.aphrodite.model.pb.Login.LogoutReq.parseFrom(bytes);
            boolean own = uid != 0 && uid == req.getUid();
            if (own) {
                logout(uid);
            }
            return com.aphrodite.model.pb.Login.LogoutRsp.newBuilder()
                    .setRetCode(own ? 0 : Users.CODE_NOT_SIGNED_IN).build().toByteArray();
        });
        server.on("aphrodite.account.getqiyutokeninfo", (uid, bytes) -> {
            Account.GetQiYuTokenInfoReq req = Account.GetQiYuTokenInfoReq.parseFrom(bytes);
            synchronized (this) {
                if (customServiceDisabled.contains(req.getUid())) {
                    return Account.GetQiYuTokenInfoRsp.newBuilder().setRetCode(0).setEnable(false).build().toByteArray();
                }
                String token = qiYuTokens.computeIfAbsent(req.getUid(), id -> UUID.randomUUID().toString());
                return Account.GetQiYuTokenInfoRsp.newBuilder().setRetCode(0).setEnable(true).setUidToken(token)
                        .build().toByteArray();
            }
        });
        // The H5 pages' token: a new one for a signed-in user, none for anyone else.
        server.on("aphrodite.account.refreshh5token", (uid, bytes) -> {
            com.aphrodite.model.pb.account.Account.RefreshH5TokenReq req =
                    com.aphrodite.model.pb.account.Account.RefreshH5TokenReq.parseFrom(bytes);
            com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp.Builder rsp =
                    com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp.newBuilder();
            synchronized (this) {
                if (tokens.containsKey(req.getUid())) {
                    String h5Token = UUID.randomUUID().toString();
                    h5Tokens.put(req.getUid(), h5Token);
                    rsp.setH5Token(h5Token);
                }
            }
            return rsp.build().toByteArray();
        });
    }

    /** Ends the user's session: its service token is no longer taken. */
    public synchronized void logout(long uid) {
        tokens.remove(uid);
    }

    /** Lets the user's service token expire. */
    public synchronized void expireToken(long uid) {
        expiredTokens.add(uid);
    }

    public synchronized boolean isTokenExpired(long uid) {
        return expiredTokens.contains(uid);
    }

    /** Signs the user in and returns the new service token. */
    public synchronized String signIn(long uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        expiredTokens.remove(uid);
        return token;
    }

    public synchronized boolean checkToken(long uid, String token) {
        return token != null && token.equals(tokens.get(uid));
    }

    /** The customer-service token the server gave the user, or null. */
    public synchronized String qiYuToken(long uid) {
        return qiYuTokens.get(uid);
    }

    /** The H5 token the server last gave the user, or null. */
    public synchronized String h5Token(long uid) {
        return h5Tokens.get(uid);
    }

    /** Turns the in-app customer service off for the user. */
    public synchronized void disableCustomService(long uid) {
        customServiceDisabled.add(uid);
    }
}
