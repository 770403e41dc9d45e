package com.xiaomi.gamecenter.sdk;

/**
 * Told the outcome of a file download: a(path) with the local file, a() on failure.
 */
public interface agl {
    /**
     * path is the downloaded file on the device.
     */
    void a(String path);

    void a();
}
