/*
 * Stand-in for TrueTime's Rx client (com.instacart.library.truetime.TrueTimeRx), called through
 * the short name of a shrunk build: build().b(ntpHost) initialises the clock. Asking an NTP
 * server is a network call this host does not make: initialising takes the device clock as the
 * true time (offset 0), after which isInitialized() is true and now() is the device time plus
 * that offset.
 */
package com.instacart.library.truetime;

import android.os.SystemClock;

import java.util.Date;

import io.reactivex.Single;

public final class TrueTimeRx {
    private static volatile boolean initialized;
    /** True time minus elapsed-realtime at initialisation. */
    private static volatile long trueTimeAtBoot;

    private TrueTimeRx() {
    }

    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    /** Initialises the clock against the given NTP host and emits the true time then. */
    public Single<Date> b(String ntpHost) {
        return Single.fromCallable(() -> {
            long trueNow = System.currentTimeMillis();
            trueTimeAtBoot = trueNow - SystemClock.elapsedRealtime();
            initialized = true;
            return new Date(trueNow);
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date(trueTimeAtBoot + SystemClock.elapsedRealtime());
    }
}
