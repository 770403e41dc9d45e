package com.valletro.aphrodite.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Receives the alarms of AlarmUtils and posts each one's action on TAG_ALARM_RECEIVER.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is posted, and the alarm's intent carries nothing else, so subscribers
        // tell alarms apart by the action alone.
        LiveEventBus.get("TAG_ALARM_RECEIVER", String.class).post(intent.getAction());
    }
}
