package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.net.Uri;

/**
 * One deep-link route: a(uri) tells whether it handles the link, a(uri, context) handles it.
 */
public interface ahh {
    /**
     * ahi calls a(uri, context) only when this returns true.
     */
    boolean a(Uri uri);

    void a(Uri uri, Context context);
}
