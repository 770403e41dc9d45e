/*
 * Part of the server stand-in: teenager (minor) mode. It keeps, per user, whether the mode is on
 * and the password it was turned on with; a close with that password turns it off and pushes
 * TEENAGE_CLOSE to the client.
 */
package server;

import com.aphrodite.model.pb.Teenager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Teenagers {
    /** The command of the push that tells the client the mode was closed. */
    public static final String PUSH_TEENAGE_CLOSE = "TEENAGE_CLOSE";
    /** retCode of a request from a client without a signed-in session, or for another user. */
    public static final int CODE_NOT_SIGNED_IN = 401;
    /** retCode of an open whose password is not 4 digits. */
    public static final int CODE_BAD_PASSWORD = 4100;
    /** retCode of a close with a password other than the one the mode was turned on with. */
    public static final int CODE_WRONG_PASSWORD = 4101;
    /** retCode of an open while the mode is on, or a close while it is off. */
    public static final int CODE_WRONG_STATE = 4102;

    private final Server server;
    /** The password of each user whose mode is on. */
    private final Map<Long, String> passwords = new HashMap<>();

    Teenagers(Server server) {
        this.server = server;
        server.on("aphrodite.teenager.open", (uid, bytes) -> {
            Teenager.OpenTeenagerModeReq req = Teenager.OpenTeenagerModeReq.parseFrom(bytes);
            return Teenager.OpenTeenagerModeRsp.newBuilder().setRetCode(open(uid, req)).build().toByteArray();
        });
        server.on("aphrodite.teenager.close", (uid, bytes) -> {
            Teenager.CloseTeenagerModeReq req = Teenager.CloseTeenagerModeReq.parseFrom(bytes);
            int code = close(uid, req);
            if (code == 0) {
                server.push(PUSH_TEENAGE_CLOSE, String.valueOf(uid).getBytes(StandardCharsets.UTF_8));
            }
            return Teenager.CloseTeenagerModeRsp.newBuilder().setRetCode(code).build().toByteArray();
        });
    }

    /** Whether uid's teenager mode is on. */
    public synchronized boolean isOn(long uid) {
        return passwords.containsKey(uid);
    }

    /** Turns uid's mode on with password, as the user would. */
    public synchronized void turnOn(long uid, String password) {
        passwords.put(uid, password);
    }

    private synchronized int open(long uid, Teenager.OpenTeenagerModeReq req) {
        if (uid == 0 || uid != req.getUid()) {
            return CODE_NOT_SIGNED_IN;
        }
        if (!req.getPassword().matches("[0-9]{4}")) {
            return CODE_BAD_PASSWORD;
        }
        if (passwords.containsKey(uid)) {
            return CODE_WRONG_STATE;
        }
        passwords.put(uid, req.getPassword());
        return 0;
    }

    private synchronized int close(long uid, Teenager.CloseTeenagerModeReq req) {
        if (uid == 0 || uid != req.getUid()) {
            return CODE_NOT_SIGNED_IN;
        }
        String password = passwords.get(uid);
        if (password == null) {
            return CODE_WRONG_STATE;
        }
        if (!password.equals(req.getPassword())) {
            return CODE_WRONG_PASSWORD;
        }
        passwords.remove(uid);
        return 0;
    }
}
