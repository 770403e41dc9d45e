package com.valletro.aphrodite.common;

/**
 * Hands a logout to the one callback that clears the signed-in user's data.
 */
public final class LogoutHelper {
    public interface LogoutCallback {
        void onLogout();
    }

    private static LogoutCallback callback;

    private LogoutHelper() {
    }

    public static void register(LogoutCallback logoutCallback) {
        // Replaces any earlier callback; only the last one registered is called.
        callback = logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback logoutCallback) {
        // The same as register.
        register(logoutCallback);
    }

    /** Clears the user's data through the registered callback; nothing without one. */
    public static void logout() {
        // Copied once, so the null check and the call see the same callback.
        LogoutCallback current = callback;
        if (current != null) {
            current.onLogout();
        }
    }
}
