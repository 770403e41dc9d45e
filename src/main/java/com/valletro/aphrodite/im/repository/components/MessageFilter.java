/*
 * Drops an incoming message when the current user id is -1, when that user is neither side of it,
 * or when a message with its id and seq is already stored.
 */
package com.valletro.aphrodite.im.repository.components;

import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.xiaomi.gamecenter.sdk.MessageComponentProvider;

/**
 * Drops a received message that is not the signed-in user's or that is already stored.
 */
public final class MessageFilter {
    private MessageFilter() {
    }

    public static boolean shouldFilter(Message message) {
        long uid = UserManager.getInstance().getCurrentUserId();
        if (uid == -1L || (message.getFrom() != uid && message.getTo() != uid)) {
            return true;
        }
        Message stored = MessageComponentProvider.getMessageRepository().getMessageById(message.getId());
        // A stored copy with another seq lets the message through.
        return stored != null && stored.getSeq() == message.getSeq();
    }
}
