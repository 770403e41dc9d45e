package com.valletro.aphrodite.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.valletro.aphrodite.common.Constants;

/**
 * Holds the application context for code that has none of its own.
 */
public final class AppContextProvider {
    /** The official account's uid as the app ships it; the server's config may name another. */
    private static final long OFFICIAL_UID = 100000L;

    private static Context appContext;

    private AppContextProvider() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        ConfigUtil.appContext = appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The uid of the official account, whose session heads the message list (type 1, level
     * 10000).
     */
    public static Long getUserId() {
        return OFFICIAL_UID;
    }

    /** The connection settings of this build: its server environment and channel. */
    public static Bundle getConfig() {
        Bundle config = new Bundle();
        config.putString("env", Constants.channelType.name());
        config.putString("channel", Constants.getChannel());
        return config;
    }
}
