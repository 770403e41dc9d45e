/*
 * Publishes connectivity as a LiveData integer. The lazily created singleton first reads the state
 * from Connectivity.isConnected with the application context. It then reads it again on every
 * CONNECTIVITY_ACTION broadcast. Only the values 0 and 2 are ever set.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;

/**
 * The network state as the system reports it: 2 when connected, 0 when not.
 */
public final class NetworkStateMonitor {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 2;
    /**
     * Built on the first getInstance call, which is synchronized so that two callers cannot each
     * create an instance and register a receiver.
     */
    private static NetworkStateMonitor instance;
    private final MutableLiveData<Integer> state = new MutableLiveData<>();

    private NetworkStateMonitor(Context context) {
        state.setValue(Connectivity.isConnected(context) ? CONNECTED : DISCONNECTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // setValue needs the main thread; a receiver registered without a handler gets
                // onReceive there.
                state.setValue(Connectivity.isConnected(c) ? CONNECTED : DISCONNECTED);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
    }

    public static synchronized NetworkStateMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStateMonitor(ConfigUtil.appContext);
        }
        return instance;
    }

    public LiveData<Integer> getNetworkState() {
        return state;
    }
}
