package com.valletro.aphrodite.common;

import android.content.Context;

import com.valletro.aphrodite.event.AppEventTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Marketing attribution events. The app sends them through its own event tracking.
 */
public final class AppsFlyerManager {
    private static boolean initialized;

    private AppsFlyerManager() {
    }

    public static void initAppsFlyer(Context context) {
        // Only the flag is set; context is not used.
        initialized = true;
    }

    /** Tracks the event with its parameters; nothing before initAppsFlyer. */
    public static void trackEventWithParams(Context context, String event, Map<String, Object> params) {
        if (!initialized) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        // params must not be null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes its String.valueOf, so 3 becomes "3" and null becomes "null".
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        AppEventTrack.getInstance().track(event, values);
    }
}
