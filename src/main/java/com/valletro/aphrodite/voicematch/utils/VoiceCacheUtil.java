package com.valletro.aphrodite.voicematch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.voicematch.bean.VoiceCacheBean;

/** Keeps each user's own voice (description and waveform) in preferences, so "my voice" draws at once. */
public final class VoiceCacheUtil {
    /**
     * One entry per user, keyed by the uid in decimal.
     */
    private static final String PREFS = "voice_cache";

    private VoiceCacheUtil() {
    }

    private static SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The user's cached voice, or null. */
    public static VoiceCacheBean getCache(long uid) {
        String json = prefs().getString(String.valueOf(uid), null);
        return json == null ? null : new Gson().fromJson(json, VoiceCacheBean.class);
    }

    /** Keeps the voice; now writes it before returning, else in the background. */
    public static void saveCache(long uid, String feature, Integer[] waveform, boolean now) {
        VoiceCacheBean bean = new VoiceCacheBean();
        bean.feature = feature;
        // The waveform must not be null; null samples are stored as 0.
        bean.waveform = new int[waveform.length];
        for (int i = 0; i < waveform.length; i++) {
            bean.waveform[i] = waveform[i] == null ? 0 : waveform[i];
        }
        SharedPreferences.Editor editor = prefs().edit().putString(String.valueOf(uid), new Gson().toJson(bean));
        if (now) {
            // commit writes on this thread before returning.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void clearCache(long uid) {
        // apply writes the removal in the background.
        prefs().edit().remove(String.valueOf(uid)).apply();
    }
}
