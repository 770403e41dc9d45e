package com.valletro.aphrodite.chat.room.view.seate;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Animations of the room's seats and of the pictures shown with them.
 */
public final class SeatAnimationUtils {

    private SeatAnimationUtils() {
    }

    /** Shows the animated picture (GIF/WebP) at url in the view, playing as soon as it loads. */
    public static void a(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? null : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}
