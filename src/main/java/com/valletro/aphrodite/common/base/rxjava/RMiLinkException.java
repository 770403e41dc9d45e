package com.valletro.aphrodite.common.base.rxjava;

/**
 * The server answered a request with an error code instead of a reply.
 */
public class RMiLinkException extends RuntimeException {
    public final int code;
    public final String message;

    public RMiLinkException(int code, String message) {
        // The exception text joins both parts, e.g. code 5 and "busy" give "5: busy"; the message
        // field keeps only the server's text.
        super(code + ": " + message);
        this.code = code;
        this.message = message;
    }
}
