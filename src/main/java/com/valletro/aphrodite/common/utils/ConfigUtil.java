package com.valletro.aphrodite.common.utils;

import android.content.Context;

/**
 * The application context as the app's older code reaches it; AppContextProvider.init sets it.
 */
public final class ConfigUtil {
    public static Context appContext;

    private ConfigUtil() {
    }
}
