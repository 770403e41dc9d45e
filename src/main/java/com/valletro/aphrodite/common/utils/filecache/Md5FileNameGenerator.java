/*
 * Builds a cache file name from a URI: the lowercase hex MD5 of the whole URI, plus the URI's
 * extension when it is short.
 */
package com.valletro.aphrodite.common.utils.filecache;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.FileNameGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {
    @Override
    public final String generate(String imageUri) {
        int dotIndex = imageUri.lastIndexOf('.');
        int slashIndex = imageUri.lastIndexOf('/');
        String extension;
        // Keeps the extension only when the dot comes after the last slash and at most 4
        // characters follow it: ".jpeg" stays, ".webpx" is dropped, and a trailing dot yields no
        // extension.
        if ((dotIndex != -1) && (dotIndex > slashIndex)
                && (dotIndex + 2 + 4 > imageUri.length())) {
            extension = imageUri.substring(dotIndex + 1, imageUri.length());
        } else
            extension = "";
        String rawName = md5Hex(imageUri);
        if (TextUtils.isEmpty(extension)) {
            return rawName;
        }
        return rawName + "." + extension;
    }

    private static String md5Hex(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes the bytes in the platform default charset.
            byte[] md5bytes = md5.digest(url.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte m : md5bytes) {
                // For a negative byte, %x prints the unsigned value, so each byte gives exactly
                // two characters and the digest gives 32.
                sb.append(String.format("%02x", m));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
