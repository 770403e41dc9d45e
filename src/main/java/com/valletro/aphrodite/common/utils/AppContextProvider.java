package com.valletro.aphrodite.common.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own.
 */
public final class AppContextProvider {
    private static Context appContext;

    private AppContextProvider() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context get() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }
}
