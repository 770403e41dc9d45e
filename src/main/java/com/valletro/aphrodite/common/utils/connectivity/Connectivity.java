/*
 * Reports whether the device's active network is connected. The no-argument form passes the
 * context from AppContextProvider to the one that takes a context, which asks the system
 * ConnectivityManager.
 */
package com.valletro.aphrodite.common.utils.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valletro.aphrodite.common.utils.AppContextProvider;

/**
 * Whether the device has a connected network.
 */
public final class Connectivity {
    private Connectivity() {
    }

    public static boolean isConnected() {
        return isConnected(AppContextProvider.getContext());
    }

    public static boolean isConnected(Context context) {
        // A null context, a missing ConnectivityManager or no active network each make the result
        // false rather than throwing.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
