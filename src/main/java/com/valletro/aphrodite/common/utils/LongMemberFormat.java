package com.valletro.aphrodite.common.utils;

import com.xiaomi.gamecenter.sdk.NumberFormatKt;

/** A long amount as text, in 万/亿 from ten thousand on. */
public final class LongMemberFormat {
    private LongMemberFormat() {
    }

    public static String format(long value) {
        // The same call as StringUtils.formatWanCount, except for the explicit "%.1f" pattern.
        return NumberFormatKt.formatNumber(value, true, "%.1f", 0);
    }
}
