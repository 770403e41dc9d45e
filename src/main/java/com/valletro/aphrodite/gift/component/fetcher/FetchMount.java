package com.valletro.aphrodite.gift.component.fetcher;

import com.valletro.aphrodite.common.utils.DownloadManager;
import com.valletro.aphrodite.gift.component.AnimationRes;
import com.xiaomi.gamecenter.sdk.ResourceLoader;
import com.xiaomi.gamecenter.sdk.agl;

import java.io.File;
import java.io.IOException;

/**
 * Fetches a mount's entry animation from its URL on the app's file server into the app's cache,
 * once per URL: an animation fetched before is handed back at once. The callback runs on the
 * main thread.
 */
public class FetchMount implements ResourceLoader<String> {
    private volatile boolean cancelled;

    /** The cached animation of url, else a download of it. */
    public void fetch(String url, LoadCallback callback) {
        // A cache hit answers synchronously, before fetch returns.
        if (DownloadManager.isDownloaded(url)) {
            callback.onLoaded(new AnimationRes(new File(DownloadManager.getDownloadedPath(url))));
            return;
        }
        load(url, callback);
    }

    @Override
    public void load(String url, LoadCallback callback) {
        // Resets the flag, so a load started after cancel is answered.
        cancelled = false;
        DownloadManager.download(url, new agl() {
            @Override
            public void a(String path) {
                // After cancel, the path is dropped and the callback never runs.
                if (!cancelled) {
                    callback.onLoaded(new AnimationRes(new File(path)));
                }
            }

            @Override
            public void a() {
                if (!cancelled) {
                    // The message names the url that could not be fetched.
                    callback.onFailed(new IOException("cannot fetch " + url));
                }
            }
        });
    }

    /** The answer of the current load is dropped. */
    @Override
    public void cancel() {
        cancelled = true;
    }
}
