package com.xiaomi.gamecenter.sdk;

/** Told the outcome of a file download (DownloadManager): onSuccess with the local path, onFailed. */
public interface DownloadListener {
    void onSuccess(String localPath);

    /**
     * Carries no cause. Callers only learn that the download failed.
     */
    void onFailed();
}
