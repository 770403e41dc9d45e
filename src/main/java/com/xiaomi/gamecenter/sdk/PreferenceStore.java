package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The upgrade module's preferences ("knights_upgrade"): edits are collected and written by
 * commit.
 */
public final class PreferenceStore {
    public static final String FILE = "knights_upgrade";
    private static PreferenceStore instance;
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore(ContextHolder.getContext());
        }
        return instance;
    }

    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
    }

    public synchronized void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
