/*
 * Creates the app's message notification channel at default importance, skipping it before Android
 * 8, where notification channels do not exist.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.valletro.aphrodite.common.utils.AppContextProvider;

/**
 * The app's notification channels: b() creates them (Android 8 and later).
 */
public final class afr {
    public static final afr a = new afr();
    /**
     * The channel's id, which a notification names to be posted to this channel.
     */
    static final String CHANNEL_MESSAGE = "message";

    private afr() {
    }

    public void b() {
        // NotificationChannel and createNotificationChannel exist only from API 26, so older
        // systems return before reaching them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = AppContextProvider.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_MESSAGE, "消息",
                NotificationManager.IMPORTANCE_DEFAULT));
    }
}
