/*
 * Stand-in for ARouter's Postcard: a route path with its extras. navigation() opens the activity
 * that the app's route table names for the path.
 */
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withSerializable(String key, java.io.Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    /** Adds all of a bundle's extras; a null bundle adds none. */
    public Postcard with(Bundle bundle) {
        // Merges into the extras; ARouter's Postcard instead replaces its extras with the given
        // bundle.
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** Opens the route from the application context; null when no route has the path. */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
