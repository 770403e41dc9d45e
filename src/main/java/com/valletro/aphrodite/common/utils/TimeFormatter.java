package com.valletro.aphrodite.common.utils;

/**
 * Time arithmetic and formats of the app.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** Whole units of unitMillis from start to end. */
    public static long daysBetween(long startMillis, long endMillis, long unitMillis) {
        return (endMillis - startMillis) / unitMillis;
    }
}
