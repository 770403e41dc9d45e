/*
 * Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation). The field a is the
 * result code (locType) of a shrunk build: 161 a network fix, 62 no fix to be had, 167 location
 * not allowed. A fix carries its latitude and longitude.
 */
package com.baidu.location;

public class BDLocation {
    static final int NO_FIX = 62;
    static final int NETWORK_FIX = 161;
    static final int NOT_ALLOWED = 167;

    public int a;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.a = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
