package com.xiaomi.gamecenter.sdk;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Cleanup when the user logs out or the app restarts: the decoded images of the old session are
 * dropped from memory.
 */
public final class acc {
    private acc() {
    }

    public static void b() {
        // The pipeline is only touched once Fresco is set up; before that, no images have been
        // decoded.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
