/*
 * Posts a SystemEvent on the default EventBus for phone call states and Bluetooth A2DP
 * connections. register builds the receiver, listens for both actions, and returns it. The caller
 * keeps that object and passes it to unregister. onReceive tells the two actions apart and turns
 * each into one event type.
 */
package com.valletro.aphrodite.chat.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the phone's call states and Bluetooth headset connections into SystemEvents while a room
 * screen is open.
 */
public class TelephoneStateReceiver extends BroadcastReceiver {

    public static TelephoneStateReceiver register(Context context) {
        TelephoneStateReceiver receiver = new TelephoneStateReceiver();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        return receiver;
    }

    public static void unregister(Context context, TelephoneStateReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each register needs exactly one unregister.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // Only a connect is posted. Disconnects and a missing state (read as -1) post nothing.
            if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_CONNECTED) {
                EventBus.getDefault().post(new SystemEvent(SystemEvent.BLUETOOTH_CONNECTED));
            }
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // IDLE ends a call, and any other state, such as ringing or off-hook, starts one. A
        // missing state posts nothing.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            EventBus.getDefault().post(new SystemEvent(SystemEvent.CALL_ENDED));
        } else if (state != null) {
            EventBus.getDefault().post(new SystemEvent(SystemEvent.CALL_STARTED));
        }
    }
}
