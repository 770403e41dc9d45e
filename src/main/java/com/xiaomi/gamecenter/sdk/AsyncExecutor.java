package com.xiaomi.gamecenter.sdk;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the upgrade module: tasks on AsyncTask's pool, runnables on a small pool.
 */
public final class AsyncExecutor {
    /**
     * Only two threads, so further runnables wait in the queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private AsyncExecutor() {
    }

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        // Runs on the shared parallel pool rather than AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Runs the runnable in the background; priority is the thread priority it runs at. */
    public static void execute(Runnable runnable, int priority) {
        POOL.execute(() -> {
            // The pool reuses threads, so each runnable sets its own priority first.
            android.os.Process.setThreadPriority(priority);
            runnable.run();
        });
    }
}
