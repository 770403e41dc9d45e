package com.xiaomi.gamecenter.sdk;

/**
 * Result of a GameLoading: whether it succeeded and the data it loaded (null on failure).
 */
public interface LoadingResultCallback {
    /**
     * data is an Object, so the receiver casts it to what the loading produced.
     */
    void loadingResult(boolean success, Object data);
}
