package com.xiaomi.gamecenter.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upgrade module's worker thread for callbacks that need not run on the main thread.
 */
public final class WorkExecutor {
    private static final WorkExecutor INSTANCE = new WorkExecutor();
    /**
     * One thread: runnables run one at a time, in the order they were handed in.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private WorkExecutor() {
    }

    public static WorkExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so callers need not go through getInstance().
     */
    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
