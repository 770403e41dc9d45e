/*
 * Shares process-wide executors: a cached pool that adds threads for background work, one thread
 * that runs io tasks in submission order, a fixed pool of four threads for network calls, and
 * mainExecutor, which posts to the main looper. runOnMainThread runs the task inline when the
 * caller is already on the main thread.
 */
package com.valletro.aphrodite.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pools and the main thread.
 */
public final class AppExecutors {
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService networkExecutor = Executors.newFixedThreadPool(4);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Executor mainExecutor = mainHandler::post;

    private AppExecutors() {
    }

    public static void executeInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public static void executeOn(Executor executor, Runnable runnable) {
        executor.execute(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        // Running inline finishes the task before this call returns; a posted runnable waits until
        // the main thread finishes its current message.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
