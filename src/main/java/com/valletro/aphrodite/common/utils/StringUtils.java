package com.valletro.aphrodite.common.utils;

import com.xiaomi.gamecenter.sdk.NumberFormatKt;

/**
 * Text helpers for counts shown on screen.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** An amount of money: whole numbers without decimals (199.0 gives "199"), else up to two. */
    public static String formatAmount(double amount) {
        // new BigDecimal(double) takes the exact binary value, so 2.675 becomes 2.67 here, where
        // MemberUtils.formatPrice gives 2.68.
        return new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * A count as shown to users: below 10,000 as it is, above in 万 or 亿 with one decimal
     * (12345 gives "1.2万").
     */
    public static String formatWanCount(long count) {
        return NumberFormatKt.formatNumber(count, true, null, 0);
    }

    /** The text on one line: each line break becomes a space (null stays null). */
    public static String replaceNewlines(String text) {
        // A "\r\n" pair, or several breaks in a row, becomes a single space.
        return text == null ? null : text.replaceAll("[\\r\\n]+", " ");
    }

    /** The same as formatWanCount. */
    public static String getBigNumFormat1(long count) {
        return formatWanCount(count);
    }

    /** A phone number with its middle four digits hidden ("13812345678" gives "138****5678"). */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Keeps the first three characters and everything from the eighth on; a seven-character
        // "1234567" gives "123****".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The text with each run of whitespace replaced by replacement. */
    public static String replaceWhitespace(String text, String replacement) {
        // A null text throws. The replacement is a regex replacement, so a '$' or '\' in it must
        // be escaped.
        return text.replaceAll("\\s+", replacement);
    }

    /** An amount kept in hundredths (divisor 100) as a decimal: 1250 gives "12.5". */
    public static String formatHundredths(long amount, int divisor) {
        // divide without a scale throws ArithmeticException when the quotient does not terminate,
        // as with divisor 3; divisor 0 throws as well.
        return java.math.BigDecimal.valueOf(amount).divide(java.math.BigDecimal.valueOf(divisor))
                .stripTrailingZeros().toPlainString();
    }
}
