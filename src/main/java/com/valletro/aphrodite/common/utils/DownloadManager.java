/*
 * Fetches a URL on the network executor into a cache file whose name is derived from the URL
 * alone, so isDownloaded and getDownloadedPath find the same file without any stored index. Bytes
 * are written to a ".part" file first and renamed only after the whole body is copied, so a file
 * under the final name is a complete download. Success and failure are both reported on the main
 * thread, and Companion routes its calls to the same static methods.
 */
package com.valletro.aphrodite.common.utils;

import com.valletro.aphrodite.common.AppExecutors;
import com.xiaomi.gamecenter.sdk.agl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files (e.g. voice clips) once into the app's cache, named by their URL, and tells
 * the callback on the main thread.
 */
public final class DownloadManager {
    private DownloadManager() {
    }

    public static boolean isDownloaded(String url) {
        return fileOf(url).isFile();
    }

    public static String getDownloadedPath(String url) {
        return fileOf(url).getAbsolutePath();
    }

    public static void download(String url, agl callback) {
        AppExecutors.networkExecutor.execute(() -> {
            File file = fileOf(url);
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 is thrown, so it takes the catch branch below: the
                    // part file is removed and failure is reported.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // A failed rename counts as a failed download, so the callback never receives a
                // path that does not hold the file.
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("cannot keep " + file);
                }
                AppExecutors.runOnMainThread(() -> callback.a(file.getAbsolutePath()));
            } catch (Exception e) {
                // Drops any partial bytes so a later attempt starts from an empty part file; a
                // finished file under the final name is not touched here.
                part.delete();
                LogInfo.log("download failed " + url + " " + e.getMessage());
                // Failure calls the no-argument a, while success above passes the absolute path.
                AppExecutors.runOnMainThread(callback::a);
            }
        });
    }

    private static File fileOf(String url) {
        String name = Integer.toHexString(url.hashCode()) + "_" + Integer.toHexString(url.length());
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        return new File(new File(AppContextProvider.getContext().getCacheDir(), "download"), name);
    }

    public static final Companion Companion = new Companion();

    /** The chat's voice downloads: by URL, into the file getFileName names. */
    public static final class Companion {
        public boolean isDownloaded(String url) {
            return DownloadManager.isDownloaded(url);
        }

        public String getFileName(String url) {
            return getDownloadedPath(url);
        }

        public String getFilePath(String url) {
            return getDownloadedPath(url);
        }

        /**
         * Wraps the listener in a callback whose path-taking a reports success and whose
         * no-argument a reports failure.
         */
        public void download(String fileName, String url, com.xiaomi.gamecenter.sdk.DownloadListener listener) {
            DownloadManager.download(url, new agl() {
                public void a(String path) {
                    listener.onSuccess(path);
                }

                public void a() {
                    listener.onFailed();
                }
            });
        }
    }
}
