// Stand-in for the QiYu SDK's bundled NIM log (com.netease.nimlib.k.b_2): c(tag, message) logs a
// warning, here to the Android log.
package com.netease.nimlib.k;

public final class b_2 {
    private b_2() {
    }

    public static void c(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
