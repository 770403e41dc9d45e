package com.valletro.aphrodite.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time arithmetic and formats of the app.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** Whole units of unitMillis from start to end. */
    public static long daysBetween(long startMillis, long endMillis, long unitMillis) {
        // Integer division truncates toward zero, so part units are dropped: a span of 2.5 days
        // with unitMillis of DAY gives 2, and -2.5 days gives -2. A unitMillis of 0 throws
        // ArithmeticException.
        return (endMillis - startMillis) / unitMillis;
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago a time was: "刚刚" within a minute, "N分钟前" within an hour, "N小时前" earlier
     * today, "昨天 HH:mm" yesterday, "MM-dd" earlier this year, else "yyyy-MM-dd". A time in the
     * future counts as now.
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < MINUTE) {
            return "刚刚";
        }
        if (span < HOUR) {
            // For example, a span of 150000 ms gives "2分钟前".
            return span / MINUTE + "分钟前";
        }
        long startOfToday = getStartOfDay(now);
        // The span is at least an hour here, so this never shows "0小时前".
        if (millis >= startOfToday) {
            return span / HOUR + "小时前";
        }
        // Yesterday runs from 24 hours before today's midnight up to that midnight.
        if (millis >= startOfToday - DAY) {
            return "昨天 " + formatDate(new Date(millis), "HH:mm");
        }
        if (getYearOf(now) == getYearOf(millis)) {
            return formatDate(new Date(millis), "MM-dd");
        }
        return formatDate(new Date(millis), "yyyy-MM-dd");
    }

    /** The same as getFriendlyTimeSpanByNow. */
    public static String formatTimeAgo(long millis) {
        return getFriendlyTimeSpanByNow(millis);
    }

    /** The same as getFriendlyTimeSpanByNow. */
    public static String formatTime(long millis) {
        return getFriendlyTimeSpanByNow(millis);
    }

    /** Midnight (local time) of the day of millis. */
    public static long getStartOfDay(long millis) {
        // Calendar.getInstance uses the default time zone, so midnight is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getYearOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter on each call, because a SimpleDateFormat holds mutable state and one
        // instance cannot be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A time in a chat: month, day, hours and minutes (local time). */
    public static String formatChatTime(long millis) {
        return formatDate(new Date(millis), "MM-dd HH:mm");
    }
}
