package com.valletro.aphrodite.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader the customer-service chat draws its images with.
 */
public class GlideImageLoader implements UnicornImageLoader {
    private final Context context;

    public GlideImageLoader(Context context) {
        // The application context, so the loader never holds an activity.
        this.context = context.getApplicationContext();
    }
}
