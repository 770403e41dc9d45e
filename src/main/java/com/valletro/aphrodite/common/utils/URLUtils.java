package com.valletro.aphrodite.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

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

    /** An address split into its part before '?' and its query parameters (decoded). */
    public static class UrlEntity {
        public String baseUrl;
        /** The query parameters; null when the address has none. */
        public Map<String, String> params;
    }

    /**
     * Splits the address; a parameter given twice keeps its last value. A null address gives an
     * entity with both fields null.
     */
    public static UrlEntity parseUrl(String url) {
        UrlEntity entity = new UrlEntity();
        if (url == null) {
            return entity;
        }
        int question = url.indexOf('?');
        // Without a '?', the whole address is the base, including any '#' fragment.
        entity.baseUrl = question < 0 ? url : url.substring(0, question);
        // A trailing '?' leaves params null, as if there were no query.
        if (question < 0 || question == url.length() - 1) {
            return entity;
        }
        String query = url.substring(question + 1);
        // The fragment is cut off so that it does not end up in the last value.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        entity.params = new HashMap<>();
        for (String pair : query.split("&")) {
            // An empty piece comes from "&&" or a leading '&'.
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' maps to an empty value. Only the first '=' splits a pair, so
            // "a=b=c" gives key "a" and value "b=c".
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            entity.params.put(Uri.decode(key), Uri.decode(value));
        }
        return entity;
    }

    /**
     * The URL of a width by height thumbnail of the image, asked for with the "thumb" query
     * parameter; an empty URL or a size of 0 or less stays as it is.
     */
    public static String getResizeImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("thumb", width + "x" + height).build().toString();
    }

    /** The same as getResizeImageUrl. */
    public static String appendThumbSize(String url, int width, int height) {
        return getResizeImageUrl(url, width, height);
    }

    /** The URL of a thumbnail of the image height pixels high, asked for with the "thumb" query parameter. */
    public static String appendThumbHeight(String url, int height) {
        if (TextUtils.isEmpty(url) || height <= 0) {
            return url;
        }
        // Only the height is given, for example "thumb=x300", and the width is left open.
        return Uri.parse(url).buildUpon().appendQueryParameter("thumb", "x" + height).build().toString();
    }
}
