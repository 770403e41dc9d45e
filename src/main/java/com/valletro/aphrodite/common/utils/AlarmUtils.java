package com.valletro.aphrodite.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * One-shot alarms named by an action: when one goes off, AlarmReceiver posts its action on the
 * LiveEventBus key TAG_ALARM_RECEIVER.
 */
public final class AlarmUtils {
    private AlarmUtils() {
    }

    /** Goes off delayMillis of elapsed time from now; an alarm of the same action is replaced. */
    public static void schedule(String action, long delayMillis) {
        Context context = AppContextProvider.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot, so changing the wall clock does not move the
        // alarm, and it wakes the device. set() lets the system delay and batch delivery.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis,
                pendingIntent(context, action));
    }

    public static void cancel(String action) {
        Context context = AppContextProvider.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, action));
    }

    private static PendingIntent pendingIntent(Context context, String action) {
        Intent intent = new Intent(action).setClass(context, AlarmReceiver.class);
        // The request code is always 0, so the action alone tells alarms apart: the same action
        // yields the same PendingIntent. That is what lets schedule replace an alarm and cancel
        // find it.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
