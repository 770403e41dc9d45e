package com.valletro.aphrodite.ui.message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown in lists, such as a user's last login.
 */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    /** The date as yyyy-MM-dd HH:mm. */
    public static String formatTime(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one per call lets this run from any
        // thread. It uses the device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
