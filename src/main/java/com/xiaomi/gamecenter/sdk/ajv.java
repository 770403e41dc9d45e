package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * The plugins started once the main thread is idle: the image loader is set up ahead of the
 * first screen that needs it.
 */
public final class ajv {
    private ajv() {
    }

    public static void a(Application application) {
        // The first Glide.get builds the loader; later calls only return it.
        Glide.get(application);
    }
}
