/*
 * Stand-in for the MiStat analytics SDK (com.xiaomi.stat): only the members the app calls.
 * Events are written to the device log, not sent anywhere.
 */
package com.xiaomi.stat;

import android.content.Context;
import android.util.Log;

public final class MiStat {
    private static final String TAG = "MiStat";

    private MiStat() {
    }

    public static void initialize(Context context, String appId, String appKey, boolean international) {
    }

    public static void setExceptionCatcherEnabled(boolean enabled) {
    }

    public static void trackEvent(String eventName, MiStatParams params) {
        Log.i(TAG, eventName + " " + params);
    }
}
