package com.valletro.aphrodite.im.repository.components;

/**
 * Whether the IM leaves out the order centre (its session, its messages and the role checks).
 * This package carries the order centre, so nothing is intercepted.
 */
public final class IMInterceptor {
    /**
     * A compile-time constant, so isInterceptEnabled() always returns false.
     */
    private static final boolean INTERCEPT_ENABLED = false;

    private IMInterceptor() {
    }

    public static boolean isInterceptEnabled() {
        return INTERCEPT_ENABLED;
    }
}
