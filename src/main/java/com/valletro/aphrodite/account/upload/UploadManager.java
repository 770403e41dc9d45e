package com.valletro.aphrodite.account.upload;

import android.content.Context;
import android.net.Uri;

import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.utils.LogInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file to the app's file store (AppConfig.uploadUrl) and returns the address the store
 * keeps it under, or null when the upload fails.
 */
public class UploadManager {
    private static final int TIMEOUT_MILLIS = 30000;

    public UploadManager() {
    }

    public UploadManager(Context context) {
    }

    public String uploadFile(long uid, File file) {
        return uploadFile(uid, file, "application/octet-stream");
    }

    public String uploadFile(long uid, File file, String contentType) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String url = Uri.parse(AppConfig.uploadUrl).buildUpon()
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("name", file.getName())
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogInfo.log("upload " + file.getName() + " failed: " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            String address = body.toString("utf-8").trim();
            return address.isEmpty() ? null : address;
        } catch (IOException e) {
            LogInfo.log("upload " + file.getName() + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
