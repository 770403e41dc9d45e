/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), called through
 * the short names of a shrunk build: a(listener) registers a listener, a() starts, b() stops.
 * Baidu's location servers are not here: on start the client takes the location the device
 * itself last had from the source its mode names (Battery_Saving: the network provider of
 * Android's LocationManager) and reports it once to every listener on the main thread; with no
 * such location it reports code 62, and without the location permission code 167.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable report = this::report;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void a(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts a request; its answer comes on the main thread. */
    public synchronized void a() {
        started = true;
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    /** Stops: an answer not yet given is dropped. */
    public synchronized void b() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    private void report() {
        List<BDAbstractLocationListener> targets;
        synchronized (this) {
            if (!started) {
                return;
            }
            started = false;
            targets = new ArrayList<>(listeners);
        }
        BDLocation location = locate();
        for (BDAbstractLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new BDLocation(BDLocation.NO_FIX, 0, 0);
        }
        Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return new BDLocation(BDLocation.NOT_ALLOWED, 0, 0);
        }
        if (fix == null) {
            return new BDLocation(BDLocation.NO_FIX, 0, 0);
        }
        return new BDLocation(BDLocation.NETWORK_FIX, fix.getLatitude(), fix.getLongitude());
    }
}
