package com.valletro.aphrodite.gift.component.fetcher;

import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.gift.component.AnimationRes;
import com.xiaomi.gamecenter.sdk.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a mount's entry animation from its URL on the app's file server into the app's cache,
 * once per URL: an animation fetched before is handed back at once. The callback runs on the
 * main thread.
 */
public class FetchMount implements ResourceLoader<String> {
    private static final String TAG = "FetchMount";
    private static final int TIMEOUT_MILLIS = 30000;

    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    /** The cached animation of url, else a download of it. */
    public void fetch(String url, LoadCallback callback) {
        File file = fileOf(url);
        if (file.isFile()) {
            callback.onLoaded(new AnimationRes(file));
            return;
        }
        load(url, callback);
    }

    @Override
    public void load(String url, LoadCallback callback) {
        cancelled = false;
        AppExecutors.networkExecutor.execute(() -> {
            File file = fileOf(url);
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                try {
                    conn.setConnectTimeout(TIMEOUT_MILLIS);
                    conn.setReadTimeout(TIMEOUT_MILLIS);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    file.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    connection = null;
                    conn.disconnect();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot keep " + file);
                }
                AppExecutors.runOnMainThread(() -> {
                    if (!cancelled) {
                        callback.onLoaded(new AnimationRes(file));
                    }
                });
            } catch (Exception e) {
                part.delete();
                LogInfo.log(TAG, "fetch " + url + " failed: " + e);
                AppExecutors.runOnMainThread(() -> {
                    if (!cancelled) {
                        callback.onFailed(e);
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static File fileOf(String url) {
        String name = Integer.toHexString(url.hashCode()) + "_" + Integer.toHexString(url.length()) + ".svga";
        return new File(new File(AppContextProvider.getContext().getCacheDir(), "mount"), name);
    }
}
