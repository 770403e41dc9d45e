package com.valletro.upgrade.aphrodite.upgrade;

import com.valletro.upgrade.aphrodite.handler.MainHandler;

/**
 * Shared state for the self-update flow: the last download address and the last check time.
 * checkUpdate asks the update server for a newer version.
 */
public class GameCenterSelfUpdate {
    static String downloadUrl;
    public static long lastCheckTime;

    public static class GameCenterNoUpdateEvent {}

    public interface UpdateCallback {}

    /**
     * Starts the check from the main thread; an offered newer version is stored and, with
     * showDialog, offered to the user.
     */
    public static void checkUpdate(UpdateCallback callback, boolean showDialog) {
        lastCheckTime = System.currentTimeMillis();
        KnightsSelftUpdateAsyncTask task = new KnightsSelftUpdateAsyncTask();
        task.listener = new GameCenterSelfUpdate$1(callback, showDialog);
        MainHandler.getInstance().post(new GameCenterSelfUpdate$2(task));
    }
}
