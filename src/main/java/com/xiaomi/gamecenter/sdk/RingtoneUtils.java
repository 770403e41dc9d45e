/*
 * Plays the default notification sound once per call, using the app context from
 * AppContextProvider.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.valletro.aphrodite.common.utils.AppContextProvider;

/**
 * Plays the device's notification sound.
 */
public final class RingtoneUtils {
    private RingtoneUtils() {
    }

    public static void playRingtone() {
        Context context = AppContextProvider.getContext();
        // Without an app context, or when no ringtone can be made for the default URI, the call
        // does nothing.
        if (context == null) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
