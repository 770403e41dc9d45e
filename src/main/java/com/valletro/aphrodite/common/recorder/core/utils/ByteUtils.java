package com.valletro.aphrodite.common.recorder.core.utils;

public class ByteUtils {

    /**
     * The tag is the class's simple name, so renaming the class changes it.
     */
    private static final String logTag = ByteUtils.class.getSimpleName();

    /**
     * Little-endian bytes of an int, as a WAV header stores it.
     */
    public static byte[] toBytes(int i) {
        return new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }

    /**
     * Little-endian bytes of a short.
     */
    public static byte[] toBytes(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    /**
     * The ASCII bytes of a tag such as "RIFF".
     */
    public static byte[] toBytes(String str) {
        return str.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * first followed by second.
     */
    public static byte[] merge(byte[] first, byte[] second) {
        byte[] merged = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
