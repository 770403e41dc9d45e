/*
 * Stand-in for the account service that signs users in: it signs in the user it is given and
 * hands back the tokens, which the server stand-in then accepts for a MiLink session.
 */
package account;

import java.util.UUID;

import server.Server;

public final class AccountService {
    /** The tokens of one sign-in. */
    public static final class SignIn {
        public final long uid;
        public final String serviceToken;
        public final String serviceKey;
        public final String passToken;

        SignIn(long uid, String serviceToken) {
            this.uid = uid;
            this.serviceToken = serviceToken;
            this.serviceKey = UUID.randomUUID().toString();
            this.passToken = UUID.randomUUID().toString();
        }
    }

    private AccountService() {
    }

    /** Signs in the user; null for an id that is not a user's (0 or less). */
    public static SignIn signIn(long uid) {
        if (uid <= 0) {
            return null;
        }
        return new SignIn(uid, Server.get().accounts().signIn(uid));
    }
}
