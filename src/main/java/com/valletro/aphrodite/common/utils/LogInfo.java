package com.valletro.aphrodite.common.utils;

import android.util.Log;

/**
 * The app's own log lines.
 */
public final class LogInfo {
    private static final String TAG = "Aphrodite";

    private LogInfo() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /** A line about an event of the app, such as a failed request. */
    public static void logEvent(String event, String message) {
        // Always logged at info level under the app's tag, whatever the event.
        Log.i(TAG, event + ": " + message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
