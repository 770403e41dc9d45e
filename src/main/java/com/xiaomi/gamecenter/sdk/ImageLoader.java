package com.xiaomi.gamecenter.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.utils.FrescoUtils;
import com.valletro.aphrodite.common.utils.URLUtils;

/**
 * Loads images by URL into drawee views.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * Loads a square thumbnail of the image, size pixels a side.
     */
    public static void loadImage(SimpleDraweeView view, String url, int size) {
        // Every image goes through resizeUrl, so size should be the pixels the view shows.
        view.setImageURI(URLUtils.resizeUrl(url, size));
    }

    /**
     * The same, except that an animated image is loaded whole and played.
     */
    public static void loadImage(SimpleDraweeView view, String url, boolean isGif, int size) {
        // Only a non-empty GIF url skips resizing and is loaded whole so it plays. An empty url
        // falls back to the resized path.
        if (isGif && !TextUtils.isEmpty(url)) {
            FrescoUtils.loadGif(view, Uri.parse(url));
        } else {
            loadImage(view, url, size);
        }
    }
}
