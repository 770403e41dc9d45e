package com.xiaomi.gamecenter.sdk;

/**
 * A destination of the upgrade module's log lines.
 */
public interface LogAppender {
    /**
     * Only error and warn take a throwable; info and debug carry text alone.
     */
    void error(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    void debug(String tag, String message);

    void warn(String tag, String message, Throwable throwable);

    boolean isEnabled();
}
