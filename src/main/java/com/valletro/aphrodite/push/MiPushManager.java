package com.valletro.aphrodite.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the device for the app's Xiaomi pushes.
 */
public class MiPushManager {
    /** Xiaomi push app id and key, licence keys that the build supplies. */
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Registers with the application context, so the push client holds no activity.
     */
    public static void init(Context context) {
        MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
    }
}
