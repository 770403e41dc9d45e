/*
 * Stand-in for the QiYu customer-service SDK's message builder
 * (com.qiyukf.unicorn.api.msg.UnicornMessageBuilder): the id of the open consultation session
 * (null when none is open) and text messages for a session.
 */
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.Unicorn;

public final class UnicornMessageBuilder {
    private UnicornMessageBuilder() {
    }

    public static String getSessionId() {
        return Unicorn.openSessionId();
    }

    public static UnicornMessage buildTextMessage(String sessionId, String text) {
        return new UnicornMessage(sessionId, text);
    }
}
