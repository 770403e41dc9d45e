/*
 * Holds per-type message counters; only totalCount changes, through addCount, which adds the given
 * amount.
 */
package com.valletro.aphrodite.account.personal.chat;

public class SendMessageCount {
    int emojiCount;
    int imageCount = 0;
    int textCount = 0;
    int totalCount = 0;
    int voiceCount = 0;

    /**
     * A negative amount lowers the total.
     */
    public final void addCount(int i) {
        totalCount += i;
    }
}
