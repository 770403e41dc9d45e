/*
 * Stand-in for a message of the QiYu customer-service SDK (com.qiyukf.unicorn.api.msg): a text
 * addressed to one consultation session, as UnicornMessageBuilder builds it.
 */
package com.qiyukf.unicorn.api.msg;

public final class UnicornMessage {
    final String sessionId;
    final String text;

    UnicornMessage(String sessionId, String text) {
        this.sessionId = sessionId;
        this.text = text;
    }
}
