/*
 * Calls a block up to a given number of times and stops at the first value that is neither null
 * nor Boolean.FALSE; a thrown RuntimeException is logged and counted as a null result.
 */
package com.xiaomi.gamecenter.sdk;

import kotlin.jvm.functions.Function0;
import timber.log.Timber;

/**
 * Runs a call again until it gives a result: a value other than null and false, without throwing.
 */
public final class RetryHelper {
    private RetryHelper() {
    }

    /** At most times tries; the last try's value (null when it threw). */
    public static <T> T retry(int times, Function0<T> block) {
        T result = null;
        // When times is 0 or less the loop never runs and null is returned.
        for (int i = 0; i < times; i++) {
            try {
                result = block.invoke();
            } catch (RuntimeException e) {
                Timber.d("RetryHelper try %d failed: %s", i + 1, e.toString());
                result = null;
            }
            // With times 3 and results false, an exception, then true, the third call's true is
            // returned; with false three times, the last false comes back.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
        }
        return result;
    }
}
