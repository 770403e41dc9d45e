package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.AppExecutors;

/**
 * Runs the app's small tasks on a background pool or on the main thread.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        AppExecutors.executeInBackground(runnable);
    }

    public void executeOnMainThread(Runnable runnable) {
        AppExecutors.runOnMainThread(runnable);
    }
}
