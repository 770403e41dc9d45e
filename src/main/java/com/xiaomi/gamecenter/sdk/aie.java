/*
 * Registers one params provider for each key the provider yields at setup, and each one reads the
 * provider anew at every event.
 */
package com.xiaomi.gamecenter.sdk;

import androidx.core.util.Pair;

import com.valletro.aphrodite.TrackMapProvider;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.Map;

/**
 * Tracking setup: every tracked event gets the parameters of the provider.
 */
public final class aie {
    private aie() {
    }

    public static void a(TrackMapProvider provider) {
        for (String key : provider.provide().keySet()) {
            AppEventTrack.getInstance().addParamsProvider(() -> {
                Map<String, String> params = provider.provide();
                // A key that is gone later gives null; a key added later is never sent.
                return params.containsKey(key) ? new Pair<>(key, params.get(key)) : null;
            });
        }
    }
}
