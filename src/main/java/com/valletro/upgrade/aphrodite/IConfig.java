package com.valletro.upgrade.aphrodite;

/**
 * Settings of the upgrade module.
 */
public final class IConfig {
    /** Debug builds log the module's work to logcat. */
    public static final boolean DEBUG = false;
    /** The update server: a setting, by default this machine. */
    public static String upgradeUrl = "http://127.0.0.1:18089/ossv2/upgrade";

    /**
     * No instances: the class only holds settings.
     */
    private IConfig() {
    }
}
