/*
 * Batches string writes to the private "knights_upgrade" preferences. putString opens an editor on
 * first use and adds to it. commit writes the pending edits synchronously, and the next putString
 * starts a new batch.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The upgrade module's preferences ("knights_upgrade"): edits are collected and written by
 * commit.
 */
public final class PreferenceStore {
    public static final String FILE = "knights_upgrade";
    private static final PreferenceStore INSTANCE = new PreferenceStore();
    /**
     * Guarded by the instance lock in both methods; null means there are no pending edits.
     */
    private SharedPreferences.Editor editor;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = ContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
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
