/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption),
 * with the obfuscated fields of a shrunk build the app sets: b = address type ("all" asks for the
 * address), c and t = two switches the app sets without reading them. The mode picks the source:
 * Battery_Saving locates by network only.
 */
package com.baidu.location;

public class LocationClientOption {
    public String b;
    public boolean c;
    public boolean t;
    LocationMode mode = LocationMode.Battery_Saving;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public enum LocationMode {
        Battery_Saving
    }
}
