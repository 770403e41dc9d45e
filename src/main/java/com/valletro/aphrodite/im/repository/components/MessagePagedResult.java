package com.valletro.aphrodite.im.repository.components;

import com.valletro.aphrodite.common.data.model.message.Message;

import java.util.List;

/**
 * One page of a conversation's messages and whether older ones remain.
 */
public final class MessagePagedResult {
    /**
     * Held as given, not copied, so changes to the caller's list show here.
     */
    private final List<Message> messages;
    private final boolean hasMore;

    public MessagePagedResult(List<Message> messages, boolean hasMore) {
        this.messages = messages;
        this.hasMore = hasMore;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /** How many messages the page holds. */
    public int getCount() {
        return messages.size();
    }

    /** The largest seq among the page's messages, -1 for an empty page. */
    public long getMaxSeq() {
        // Starting at -1 makes an empty page report -1. For example, seqs 3, 7, 5 give 7.
        long maxSeq = -1;
        for (Message message : messages) {
            maxSeq = Math.max(maxSeq, message.getSeq());
        }
        return maxSeq;
    }
}
