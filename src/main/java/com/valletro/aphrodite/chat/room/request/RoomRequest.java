package com.valletro.aphrodite.chat.room.request;

/**
 * What went wrong with one of the room's requests: how it failed, its command, the server's code
 * and message.
 */
public final class RoomRequest {

    public enum ErrorType {
        /** The request did not reach the server. */
        CONNECT_ERROR,
        /** The answer did not parse. */
        PARSEER_ERROR,
        /** The server answered with a failure code. */
        SERVER_CALLBACK_ERROR
    }

    /**
     * Holds its values unchanged: every field is final and set once by the constructor.
     */
    public static final class ErrorBean {
        public final ErrorType type;
        public final String command;
        public final int code;
        public final String message;

        public ErrorBean(ErrorType type, String command, int code, String message) {
            this.type = type;
            this.command = command;
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Only a holder for the nested types; it is never instantiated.
     */
    private RoomRequest() {
    }
}
