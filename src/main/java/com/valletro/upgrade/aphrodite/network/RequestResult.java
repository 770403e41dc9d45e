package com.valletro.upgrade.aphrodite.network;

/**
 * A reply of the update server: its status and, when OK, its body.
 */
public class RequestResult {
    public final NetworkSuccessStatus status;
    /**
     * Null unless status is OK.
     */
    public final String body;

    public RequestResult(NetworkSuccessStatus status, String body) {
        this.status = status;
        this.body = body;
    }
}
