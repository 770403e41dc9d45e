package com.xiaomi.gamecenter.sdk;

/** Kotlin's String.startsWith with its default argument mask. */
public final class StringMatching {
    private StringMatching() {
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int mask) {
        // Compares prefix.length() characters from index 0; a prefix longer than s gives false,
        // not an exception.
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
