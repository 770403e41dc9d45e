package com.xiaomi.gamecenter.sdk;

import android.os.Build;

/**
 * The user agent the app reports to its update server.
 */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getUserAgent() {
        // Shape MANUFACTURER/MODEL/Android RELEASE; spaces in the parts are kept as they are.
        return Build.MANUFACTURER + "/" + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
    }
}
