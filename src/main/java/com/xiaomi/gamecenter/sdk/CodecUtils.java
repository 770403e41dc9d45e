package com.xiaomi.gamecenter.sdk;

import android.util.Base64;

/**
 * The text encoding of the update server's bodies: Base64 without line breaks.
 */
public final class CodecUtils {
    private CodecUtils() {
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP on both sides keeps the output to a single line.
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // android.util.Base64 throws IllegalArgumentException on bad input.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
