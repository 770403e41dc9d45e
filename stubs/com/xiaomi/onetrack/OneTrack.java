/*
 * Stand-in for the OneTrack analytics SDK (com.xiaomi.onetrack): only the members the app calls.
 * Events are written to the device log, not sent anywhere.
 */
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class OneTrack {
    private static final String TAG = "OneTrack";

    public enum Mode {
        APP
    }

    private final Configuration configuration;
    private String instanceId;

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration);
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void track(String eventName, Map<String, Object> params) {
        Log.i(TAG, configuration.getAppId() + " " + instanceId + " " + eventName + " " + params);
    }
}
