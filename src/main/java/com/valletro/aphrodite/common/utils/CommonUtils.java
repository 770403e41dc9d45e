package com.valletro.aphrodite.common.utils;

import java.util.Collection;

/**
 * Small checks shared by the screens.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }
}
