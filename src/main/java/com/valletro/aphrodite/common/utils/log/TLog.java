/*
 * Static facade that forwards each call to Timber at the matching level, passing message and args
 * through unchanged, so the output depends on the trees planted in Timber.
 */
package com.valletro.aphrodite.common.utils.log;

import timber.log.Timber;

/**
 * A simple logger class to print logs through Timber.
 */
public class TLog {

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * Logs only the throwable, with no message, at debug level.
     */
    public static void debugThrowable(Throwable throwable) {
        Timber.d(throwable);
    }
}
