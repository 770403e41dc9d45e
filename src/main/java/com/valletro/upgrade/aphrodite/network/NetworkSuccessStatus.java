package com.valletro.upgrade.aphrodite.network;

/**
 * Outcome of a request to the update server.
 */
public enum NetworkSuccessStatus {
    /**
     * Answered 200; the body holds the reply.
     */
    OK,
    /**
     * Answered with another code.
     */
    SERVER_ERROR,
    /**
     * No answer: an I/O failure or timeout.
     */
    IO_ERROR
}
