package com.valletro.aphrodite.common.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Image URL helpers.
 */
public final class URLUtils {
    private URLUtils() {
    }

    /**
     * The URL of a square thumbnail of the image, size pixels a side, asked for with a "thumb"
     * query parameter. An empty URL, or a size of 0 or less (a view not yet measured), stays as
     * it is.
     */
    public static String resizeUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || size <= 0) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("thumb", size + "x" + size).build().toString();
    }
}
