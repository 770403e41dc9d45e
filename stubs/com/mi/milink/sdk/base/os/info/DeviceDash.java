/*
 * Stand-in for the MiLink SDK's device-information cache: it keeps what the device reports.
 */
package com.mi.milink.sdk.base.os.info;

import android.os.Build;

public final class DeviceDash {
    private static final DeviceDash INSTANCE = new DeviceDash();
    private String deviceInfo;

    public static DeviceDash getInstance() {
        return INSTANCE;
    }

    /** Reads the device's facts again and returns them. */
    public String updateDeviceInfo() {
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT;
        return deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }
}
