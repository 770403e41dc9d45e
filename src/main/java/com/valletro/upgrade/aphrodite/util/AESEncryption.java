/*
 * encrypt makes a fresh 16-byte IV for each call and returns IV followed by cipher text; decrypt
 * expects that same layout. Both derive the key through keyOf, so the same key text must be passed
 * to each; equal contents encrypt to different bytes each time.
 */
package com.valletro.upgrade.aphrodite.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC with the SHA-256 of the key text as key; the random IV leads the cipher text.
 */
public final class AESEncryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AESEncryption() {
    }

    public static byte[] encrypt(String content, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        // PKCS5 padding rounds up to 16-byte blocks: 5 bytes of UTF-8 give 16 cipher bytes and 32
        // in all; 16 bytes give 32 and 48 in all.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV and the rest the cipher text; input shorter than 16 bytes
        // fails here.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // SHA-256 gives 32 bytes whatever the key text's length, which makes a 256-bit AES key.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("utf-8")), "AES");
    }
}
