package com.valletro.upgrade.aphrodite.upgrade;

/**
 * Shared state for the self-update flow: the last download address and the last check time.
 */
public class GameCenterSelfUpdate {
    static String downloadUrl;
    public static long lastCheckTime;

    public static class GameCenterNoUpdateEvent {}

    public interface UpdateCallback {}
}
