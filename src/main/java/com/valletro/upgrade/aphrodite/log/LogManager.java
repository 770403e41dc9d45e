/*
 * Keeps one shared instance holding the log folders in insertion order without duplicates, plus a
 * static logging flag that starts on and is only read here.
 */
package com.valletro.upgrade.aphrodite.log;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's logging switch and the folders its logs go to, with the observer of the log
 * setting.
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    private static volatile boolean logEnabled = true;
    private final List<String> logDirs = new ArrayList<>();
    public SettingsContentObserver settingsObserver;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Synchronized, so the contains check and the add are one step; adding the same folder twice
     * leaves one entry.
     */
    public synchronized void addLogDir(String dir) {
        if (!logDirs.contains(dir)) {
            logDirs.add(dir);
        }
    }

    /**
     * An inner class, so it is made through an instance, as LogManager.getInstance().new
     * SettingsContentObserver(handler); change callbacks arrive on that handler's thread.
     */
    public class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Handler handler) {
            super(handler);
        }
    }
}
