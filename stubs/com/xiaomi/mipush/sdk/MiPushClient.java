/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient), with no push
 * server here: the device's registration and push aliases are kept in the app's own
 * preferences. registerPush records the app id, setAlias adds an alias, unregisterPush drops the registration with its aliases. The stand-in posts no
 * notifications, so clearNotification has none of its own to clear.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class MiPushClient {
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_APP_ID = "app_id";

    private MiPushClient() {
    }

    /** Registers this device for the app's pushes. */
    public static void registerPush(Context context, String appId, String appKey) {
        // appKey is ignored in this stub; the real client registers with both id and key against
        // its push server.
        prefs(context).edit().putString(KEY_APP_ID, appId).apply();
    }

    /** Sets an alias of this device; category is the alias's category, null for none. */
    public static void setAlias(Context context, String alias, String category) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
        aliases.add(alias);
        prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void clearNotification(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
