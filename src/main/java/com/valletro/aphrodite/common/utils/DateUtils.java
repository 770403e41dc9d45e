package com.valletro.aphrodite.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the user profiles: birthdays as yyyy-MM-dd and ages from them.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** The yyyy-MM-dd date, or null when the text is not one. */
    public static Date parseDate(String text) {
        try {
            // A new format on each call, because SimpleDateFormat is not thread-safe. Parsing is
            // lenient, so "2020-13-01" rolls into 2021-01-01. A null text throws
            // NullPointerException, which is caught to give null.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Whole years from the birthday to today; 0 for no birthday. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Pulls the age back by one when the birthday has not yet come this year: born 2000-06-15,
        // on 2024-06-14 this gives 24 - 1 = 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives 0, not a negative age.
        return Math.max(age, 0);
    }
}
