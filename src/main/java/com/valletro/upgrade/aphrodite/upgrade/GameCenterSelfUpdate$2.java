/*
 * When run, starts the given update task through AsyncExecutor.executeTask with no arguments.
 * checkUpdate posts it to the main handler.
 */
package com.valletro.upgrade.aphrodite.upgrade;

import com.xiaomi.gamecenter.sdk.AsyncExecutor;

public final class GameCenterSelfUpdate$2 implements Runnable {
    final KnightsSelftUpdateAsyncTask task;

    public GameCenterSelfUpdate$2(KnightsSelftUpdateAsyncTask asyncTask) {

        task = asyncTask;
    }

    @Override
    public final void run() {
        AsyncExecutor.executeTask(task, new Void[0]);
    }
}
