package com.valletro.aphrodite.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications: the system's notification manager, through which the shown ones are
 * cleared.
 */
public class NotificationHelper {
    private final Context context;

    public NotificationHelper(Context context) {
        // Keeps the application context, so a helper built from an activity does not hold that
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Looked up on each call; nothing is cached here.
     */
    public NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
