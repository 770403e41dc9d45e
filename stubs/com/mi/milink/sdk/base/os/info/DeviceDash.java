/*
 * Stand-in for the MiLink SDK's device-information cache: it reports the device's maker, model and SDK level.
 */
package com.mi.milink.sdk.base.os.info;

import android.os.Build;

public final class DeviceDash {
    private static final DeviceDash INSTANCE = new DeviceDash();

    public static DeviceDash getInstance() {
        return INSTANCE;
    }

    /** Reads the device's facts again and returns them. */
    public String updateDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT;
    }
}
