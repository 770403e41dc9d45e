/*
 * Holds a session id with its text; both are set once in the constructor and only read through
 * getters.
 */
package com.valletro.aphrodite.common.data.model;

public class Draft {

    private long sessionId;

    private String text;

    public Draft(long sessionId, String text) {
        this.sessionId = sessionId;
        this.text = text;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getText() {
        return text;
    }
}
