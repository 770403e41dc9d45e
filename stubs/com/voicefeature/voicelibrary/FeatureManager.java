/*
 * Stand-in for the in-house voice-feature library's event entry (com.voicefeature.voicelibrary.FeatureManager).
 * The app only tells it that it has started (event 0, no data); the library's voice features are
 * not here, so no event has anything to drive and each is accepted and dropped.
 */
package com.voicefeature.voicelibrary;

public final class FeatureManager {
    private FeatureManager() {
    }

    public static void processEvent(int event, Object data) {
    }
}
