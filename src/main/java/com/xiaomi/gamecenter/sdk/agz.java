package com.xiaomi.gamecenter.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The app's threads: a() starts the background worker, b() stops it, a(runnable, delay) runs
 * the runnable on the main thread after delay milliseconds.
 */
public final class agz {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static HandlerThread worker;
    private static Handler workerHandler;

    private agz() {
    }

    /**
     * A second call while the worker runs does nothing, so only one worker exists at a time.
     */
    public static synchronized void a() {
        if (worker == null) {
            worker = new HandlerThread("app-worker");
            worker.start();
            workerHandler = new Handler(worker.getLooper());
        }
    }

    public static synchronized void b() {
        if (worker != null) {
            // quitSafely runs the messages already due and drops delayed ones. The fields are
            // cleared so a() can start a fresh worker.
            worker.quitSafely();
            worker = null;
            workerHandler = null;
        }
    }

    public static void a(Runnable runnable, float delayMillis) {
        // Runs on the main looper, whether or not the worker is running. The delay is cut to whole
        // milliseconds, so 16.9 becomes 16.
        MAIN.postDelayed(runnable, (long) delayMillis);
    }
}
