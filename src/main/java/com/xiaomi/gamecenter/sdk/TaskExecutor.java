package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.AppExecutors;

/**
 * Runs the app's small tasks on the main thread.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Same as execute: runs at once when already on the main thread.
     */
    public void executeOnMainThread(Runnable runnable) {
        AppExecutors.runOnMainThread(runnable);
    }

    /** Runs on the main thread: at once when already there, else posted. */
    public void execute(Runnable runnable) {
        AppExecutors.runOnMainThread(runnable);
    }

    /** Posts to the main thread, to run after what is queued there. */
    public void post(Runnable runnable) {
        AppExecutors.mainExecutor.execute(runnable);
    }

    /**
     * Same as post: always queued, even from the main thread, so it runs after the current work.
     */
    public void postToMainThread(Runnable runnable) {
        AppExecutors.mainExecutor.execute(runnable);
    }
}
