package com.valletro.aphrodite.common.utils;

import java.math.BigDecimal;

/**
 * Formats of member-facing amounts.
 */
public final class MemberUtils {
    private MemberUtils() {
    }

    /** A price in yuan with at most two decimals and no trailing zeros: 12.5, 30. */
    public static String formatPrice(double price) {
        // BigDecimal.valueOf uses the double's shortest text form, so 2.675 rounds half up to
        // 2.68.
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
