package com.valletro.aphrodite.common.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.ahi;

/**
 * Opens the screen that an app link (aphrodite://host/action?key=value) names: first the
 * caller's own handler, then the routes the app registered, then the actions built in here.
 */
public class RouterHelper {
    private static final String SCHEME = "aphrodite";

    public interface DelayFinishListener {
        void onCanFinished();
    }

    /** A screen's own handling of a link's action; true when it handled it. */
    public interface UriHandler {
        boolean handle(Uri uri, String action);
    }

    private final Activity activity;
    public DelayFinishListener delayFinishListener;
    /** Set while a route still needs the activity; delayFinishListener is told when it is done. */
    public boolean delayFinish;

    public RouterHelper(Activity activity) {
        this.activity = activity;
    }

    /** The link of an action with one query parameter. */
    public static String generateRouteUrl(String action, String key, String value) {
        return new Uri.Builder().scheme(SCHEME).authority(SCHEME).appendPath(action)
                .appendQueryParameter(key, value).build().toString();
    }

    /** route(uri) with the extras left at their default. */
    public static void route(RouterHelper helper, Uri uri, Bundle bundle, int defaults) {
        helper.navigation(uri, bundle, null);
    }

    public void navigation(Uri uri, Bundle bundle, UriHandler handler) {
        // The action is the last path segment, so only that segment decides the route. It is null
        // when the link has no path.
        String action = uri.getLastPathSegment();
        // The caller's handler goes first and can take any action before the app's routes see it.
        if (handler != null && handler.handle(uri, action)) {
            return;
        }
        if (ahi.a().a(uri, activity)) {
            return;
        }
        if ("enter_im".equals(action)) {
            String userId = uri.getQueryParameter("userId");
            // A missing or empty userId opens nothing, but the link still counts as routed and
            // goes no further.
            if (!TextUtils.isEmpty(userId)) {
                Router.openImChatWithBundle(Long.parseLong(userId), bundle);
            }
            return;
        }
        // An unknown action is only logged; no screen opens.
        LogInfo.log("RouterHelper", "no route for " + uri);
    }
}
