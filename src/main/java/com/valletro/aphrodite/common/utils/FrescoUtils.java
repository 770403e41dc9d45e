package com.valletro.aphrodite.common.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco loading helpers.
 */
public final class FrescoUtils {
    private FrescoUtils() {
    }

    /**
     * Loads an animated image into the view and plays it as soon as it is loaded.
     */
    public static void loadGif(SimpleDraweeView view, Uri uri) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}
