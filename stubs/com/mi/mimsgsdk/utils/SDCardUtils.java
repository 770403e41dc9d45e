/*
 * Stand-in for the MiMsg SDK's storage helper: a() tells whether external storage is unavailable.
 */
package com.mi.mimsgsdk.utils;

import android.os.Environment;

public final class SDCardUtils {
    private SDCardUtils() {
    }

    public static boolean a() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
