/*
 * Runs a started service that holds the app in the foreground with an ongoing, low-importance
 * notification titled with the room name from the start intent. start() puts the room's id and
 * name into the intent as extras, but onStartCommand reads only the name. Each start without the
 * stop action calls startForeground again with the same NOTIFICATION_ID. That call updates the
 * existing notification instead of adding a second one.
 */
package com.valletro.aphrodite.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.aphrodite.model.pb.Room;

/**
 * Keeps the app in the foreground while the user is in a voice room, with a notification naming
 * the room; ACTION_STOP_FOREGROUND_SERVICE ends it.
 */
public class RoomService extends Service {
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    private static final String CHANNEL_ID = "room";
    private static final int NOTIFICATION_ID = 1001;

    public static void start(Context context, Room.RoomInfo roomInfo) {
        Intent intent = new Intent(context, RoomService.class);
        intent.putExtra("roomId", roomInfo.getRoomId());
        intent.putExtra("roomName", roomInfo.getName());
        // This intent carries no action, so onStartCommand takes the foreground path; a stop needs
        // an intent whose action is ACTION_STOP_FOREGROUND_SERVICE.
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP_FOREGROUND_SERVICE.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            // START_NOT_STICKY tells the system not to recreate the service after its process is
            // killed.
            return START_NOT_STICKY;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel. Creating the channel with the same
            // CHANNEL_ID on every start keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "room", NotificationManager.IMPORTANCE_LOW));
        }
        // A null intent or a missing extra leaves the title null, and the notification is then
        // shown without a title.
        String name = intent == null ? null : intent.getStringExtra("roomName");
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_sys_speakerphone)
                .setContentTitle(name)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
