package com.valletro.aphrodite.common.utils;

import android.graphics.drawable.Animatable;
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
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for each
        // load.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    public static void loadImage(SimpleDraweeView view, Uri uri) {
        // No controller options are set here, so an animated image does not play until
        // startAnimation is called.
        view.setImageURI(uri);
    }

    /** Loads the image; an animated one plays at once only when autoPlay is set. */
    public static void loadUri(SimpleDraweeView view, Uri uri, boolean autoPlay) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build());
    }

    public static void startAnimation(SimpleDraweeView view) {
        // With no controller, or an image that is not animated or not yet loaded, there is no
        // animatable and the call does nothing.
        Animatable animatable = view.getController() == null ? null : view.getController().getAnimatable();
        if (animatable != null) {
            animatable.start();
        }
    }

    public static void stopAnimation(SimpleDraweeView view) {
        Animatable animatable = view.getController() == null ? null : view.getController().getAnimatable();
        if (animatable != null) {
            animatable.stop();
        }
    }
}
