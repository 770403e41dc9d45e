/*
 * Part of the server stand-in: the accounts the sign-in stand-in creates, with the service token
 * that a MiLink session must present.
 */
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Accounts {
    private final Map<Long, String> tokens = new HashMap<>();

    /** Signs the user in and returns the new service token. */
    public synchronized String signIn(long uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        return token;
    }

    public synchronized boolean checkToken(long uid, String token) {
        return token != null && token.equals(tokens.get(uid));
    }
}
