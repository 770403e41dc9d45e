package com.valletro.aphrodite.common.utils;

/**
 * Checks on formatted text.
 */
public final class InputUtils {
    private InputUtils() {
    }

    /** Whether a formatted count ends in a unit character instead of a digit ("1.2万"). */
    public static boolean hasUnitSuffix(String text) {
        // Null or empty text has no suffix: "" and "123" give false, while "1.2万" gives true.
        return text != null && !text.isEmpty() && !Character.isDigit(text.charAt(text.length() - 1));
    }
}
