package com.valletro.aphrodite.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application context as the app's older code reaches it; AppContextProvider.init sets it,
 * App.onCreate the application.
 */
public final class ConfigUtil {
    /**
     * Public and mutable; AppContextProvider.init sets it, and it is null before that.
     */
    public static Context appContext;
    public static Application application;

    private ConfigUtil() {
    }
}
