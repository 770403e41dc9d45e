/*
 * Stand-in for the QiYu customer-service SDK's message sender (com.qiyukf.unicorn.api.msg.MessageService):
 * a message for the open session joins that session's conversation, kept in process (there is no
 * customer-service server here); a message for any other session is dropped.
 */
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.Unicorn;

public final class MessageService {
    private MessageService() {
    }

    public static void sendMessage(UnicornMessage message) {
        if (message != null) {
            Unicorn.addToOpenSession(message.sessionId, message.text);
        }
    }
}
