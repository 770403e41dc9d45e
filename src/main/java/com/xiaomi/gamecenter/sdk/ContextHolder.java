package com.xiaomi.gamecenter.sdk;

import android.content.Context;

/**
 * The application context of the upgrade module, set by UpgradeTool.init.
 */
public final class ContextHolder {
    /**
     * Null until setContext runs. Being static, it should hold the application context, not an
     * activity.
     */
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
