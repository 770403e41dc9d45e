package com.xiaomi.gamecenter.sdk;

/**
 * Device ids the update server asks for. Apps cannot read the IMEI, and the device has no OAID
 * provider here, so both are sent empty.
 */
public final class DeviceInfo {
    /**
     * Public and not final. They are empty rather than null.
     */
    public static String imei = "";
    public static String oaid = "";

    private DeviceInfo() {
    }
}
