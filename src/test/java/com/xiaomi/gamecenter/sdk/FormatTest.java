/*
 * Checks the clock-text and count formatters against fixed values, with the default locale set to
 * US so the decimal separator is a dot.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class FormatTest {
    @Test
    public void millisecondsBecomeClockText() {
        // The argument is in milliseconds. 999 truncates to 00:00, 65000 is 1 min 5 s, hours
        // appear only past one hour, and 100 hours is capped at 99:59:59.
        assertEquals("00:00", TimeFormatKt.secondsToTime(999));
        assertEquals("01:05", TimeFormatKt.secondsToTime(65_000));
        assertEquals("59:59", TimeFormatKt.secondsToTime(3_599_000));
        assertEquals("01:01:01", TimeFormatKt.secondsToTime(3_661_000));
        assertEquals("99:59:59", TimeFormatKt.secondsToTime(100L * 3600 * 1000));
    }

    @Test
    public void largeCountsGetChineseUnits() {
        Locale.setDefault(Locale.US);
        assertEquals("9999", NumberFormatKt.formatNumber(9999, false, null, 6));
        // 12345 is 1.2345 in units of ten thousand, shown with one decimal. In the last case
        // 99999999 rounds to 10000.0 but keeps that unit.
        assertEquals("1.2万", NumberFormatKt.formatNumber(12_345, false, null, 6));
        assertEquals("1.5亿", NumberFormatKt.formatNumber(150_000_000L, false, null, 6));
        assertEquals("10000.0万", NumberFormatKt.formatNumber(99_999_999, true, null, 0));
    }
}
