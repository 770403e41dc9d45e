/*
 * Static logging front end. Each call is filtered by a numeric level (0 error, 1 warn, 2 info, 3
 * debug) and then dispatched under a lock to every enabled appender. The static initializer
 * prepares LogManager and registers the logcat appender only when IConfig.DEBUG is set. Without it
 * the list stays empty and every call returns early.
 */
package com.valletro.upgrade.aphrodite.log;

import com.valletro.upgrade.aphrodite.IConfig;
import com.xiaomi.gamecenter.sdk.LogAppender;

import java.util.ArrayList;

public final class Logger {

    private static ArrayList<LogAppender> appenders = new ArrayList<LogAppender>(1);
    /**
     * This is the highest level let through. 3 admits all four levels, and -1 turns logging off.
     */
    private static byte level = 3;
    private static Object lock = new Object();

    static {
        LogManager manager = LogManager.getInstance();
        // Qualified inner-class creation binds the observer to this LogManager instance.
        manager.settingsObserver = manager.new SettingsContentObserver(null);
        manager.addLogDir(".knights/common/");
        manager.addLogDir(".knights/download/");
        if (IConfig.DEBUG) {
            appenders.add(new LogcatAppender());
        }
    }

    public static void debug(String message) {
        if (message == null) {
            message = "null";
        }
        log((byte)3, "Knights", message, null);
    }

    public static void info(String message) {
        log((byte)2, "Knights", message, null);
    }

    public static void warn(String TAG, String message) {
        log((byte)1, TAG, message, null);
    }

    /**
     * Passes an empty message, so only the throwable carries content.
     */
    public static void warn(String TAG, Throwable exception) {
        log((byte)1, TAG, "", exception);
    }

    public static void error(String message) {
        if (message == null) {
            message = "null";
        }
        log((byte)0, "Knights", message, null);
    }

    public static void error(String TAG, String message) {
        if (message == null) {
            message = "null";
        }
        log((byte)0, TAG, message, null);
    }

    public static void error(String TAG, String message, Throwable exception) {
        log((byte)0, TAG, message, exception);
    }

    private static void log(final byte logLevel, final String TAG, final String message, final Throwable exception) {
        // The outer catch swallows any exception from an appender, so a logging call never throws
        // to its caller.
        try {
            if (appenders == null || appenders.isEmpty()) {
                return;
            }
            if (level == -1) {
                return;
            }
            // Lower numbers are more severe. For example, an info call (2) is dropped once level
            // is 1.
            if (logLevel > level) {
                return;
            }

            // Only one thread walks the appender list and writes through it at a time.
            synchronized (lock) {
                for (LogAppender appender : appenders) {
                    if (appender.isEnabled()) {
                        switch (logLevel) {
                            case 0:
                                appender.error(TAG, message, exception);
                                break;
                            case 1:
                                appender.warn(TAG, message, exception);
                                break;
                            case 2:
                                appender.info(TAG, message);
                                break;
                            case 3:
                                appender.debug(TAG, message);
                                break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public enum LOG_LEVEL {
        NONE,
        ERROR,
        WARN,
        INFO,
        DEBUG;
    }
}
