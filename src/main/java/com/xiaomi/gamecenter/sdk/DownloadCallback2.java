package com.xiaomi.gamecenter.sdk;

/** Told the outcome of a voice download: onSuccess with the local file, onFailed. */
public interface DownloadCallback2 extends DownloadListener {
}
