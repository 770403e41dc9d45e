package com.valletro.aphrodite.account.personal.chat.messagelist;

import com.valletro.aphrodite.common.data.model.message.Message;

/** One message as a list row binds it: whether the user sent it, and what its buttons call. */
public final class MessageListItem {
    public final Message chatMessage;
    public final boolean isSender;
    /**
     * Typed as Object, so whoever binds the row must cast it to the callback type it expects.
     */
    public final Object callback;

    /**
     * All three are fixed here; a changed message needs a new item.
     */
    public MessageListItem(Message chatMessage, boolean isSender, Object callback) {
        this.chatMessage = chatMessage;
        this.isSender = isSender;
        this.callback = callback;
    }

    public Message getChatMessage() {
        return chatMessage;
    }

    public boolean isSender() {
        return isSender;
    }

    public Object getCallback() {
        return callback;
    }
}
