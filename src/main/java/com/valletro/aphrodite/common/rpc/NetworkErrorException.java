package com.valletro.aphrodite.common.rpc;

/**
 * A request got no answer: there is no connection to the server.
 */
public class NetworkErrorException extends RuntimeException {
    /**
     * Unchecked, so it passes through callbacks and streams without being declared.
     */
    public NetworkErrorException(String message) {
        super(message);
    }
}
