package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The deep-link routes the app registers, tried in the order they were added.
 */
public final class ahi {
    private static final ahi INSTANCE = new ahi();
    /**
     * Copy-on-write, so adding a route while a link is being routed can't disturb the loop.
     */
    private final List<ahh> routes = new CopyOnWriteArrayList<>();

    private ahi() {
    }

    public static ahi a() {
        return INSTANCE;
    }

    public void a(ahh route) {
        // Routes are never removed, and adding the same route twice lists it twice.
        routes.add(route);
    }

    /** Hands the link to the first route that handles it; false when none does. */
    public boolean a(Uri uri, Context context) {
        // The first route that accepts the link wins; later routes are not asked.
        for (ahh route : routes) {
            if (route.a(uri)) {
                route.a(uri, context);
                return true;
            }
        }
        return false;
    }
}
