/*
 * Stand-in for ARouter's launcher. The real one finds the app's generated route groups by
 * scanning the APK; here init() reads the route table that the app keeps where those groups
 * would be (com.alibaba.android.arouter.routes.AppRoutes), mapping a path to an activity.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;

import java.util.Collections;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    private static Map<String, String> routes = Collections.emptyMap();
    private static boolean debuggable;

    private ARouter() {
    }

    @SuppressWarnings("unchecked")
    public static void init(Application app) {
        application = app;
        try {
            routes = (Map<String, String>) Class.forName("com.alibaba.android.arouter.routes.AppRoutes")
                    .getField("ROUTES").get(null);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no route table", e);
        }
    }

    /**
     * This stub returns the instance even before init(); ARouter throws there.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void openLog() {
        debuggable = true;
    }

    public static void openDebug() {
        debuggable = true;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the activity of the postcard's path; null when the path has no route. */
    public Object navigation(Context context, Postcard postcard) {
        String activity = routes.get(postcard.getPath());
        Context from = context != null ? context : application;
        if (activity == null || from == null) {
            if (debuggable) {
                Log.w(TAG, "no route for " + postcard.getPath());
            }
            return null;
        }
        Intent intent = new Intent().setClassName(from, activity).putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        // ARouter returns null after starting an activity, but this stub returns the intent.
        return intent;
    }
}
