/*
 * Static fields read once by init; until then versionCode is 0 and versionName is an empty string.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.valletro.aphrodite.common.utils.SystemUtil;

/**
 * The installed app's version, read by init.
 */
public final class AppVersion {
    public static int versionCode;
    public static String versionName = "";

    private AppVersion() {
    }

    public static void init(Context context) {
        versionCode = SystemUtil.getVersionCode(context);
        versionName = SystemUtil.getVersionName(context);
    }
}
