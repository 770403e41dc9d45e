package com.xiaomi.gamecenter.sdk;

import android.app.Application;

/**
 * The server clock: a(application) starts it, b() is the server's time now in milliseconds.
 */
public final class agr {
    private agr() {
    }

    /**
     * Starts the server clock that b() reads from.
     */
    public static void a(Application application) {
        ServerClockKt.initTrueTime(application);
    }

    public static long b() {
        // The server's time, not the device clock.
        return ServerClockKt.serverNowMillis();
    }
}
