/*
 * Observer of new or updated messages. It replaces the adapter row that has the same id, or
 * appends the message, and then may schedule a scroll to the bottom. A Handler on the main looper,
 * owned by this observer, debounces those scrolls.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.os.Handler;
import android.os.Looper;

import com.valletro.aphrodite.account.personal.chat.adapter.ChatAdapter;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.xiaomi.gamecenter.sdk.NewMessageObserver;

final class PersonalChatActivity$31 implements NewMessageObserver {
    final PersonalChatActivity this$0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PersonalChatActivity$31(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void observe(final Message message) {
        ChatAdapter adapter = this.this$0.adapter;
        if (message != null) {
            int findPositionById = adapter.findPositionById(message.getId());
            // A message whose id is already shown updates its row in place; any other id is
            // appended at the end.
            if (adapter.isInRange(findPositionById)) {
                adapter.setData(findPositionById, message);
            } else {
                adapter.addData(message);
            }
        }
        // Scrolls when seq is negative or the list is already near the bottom, so a reader
        // scrolled up in the history is not pulled down by incoming messages.
        if (message.getSeq() < 0 || PersonalChatActivity.isNearBottom(this.this$0)) {
            // Clearing pending callbacks first means a burst of messages within 30 ms produces one
            // scroll, run 30 ms after the last message.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    PersonalChatActivity.scrollToBottom(PersonalChatActivity$31.this.this$0);
                }
            }, 30);
        }
    }
}
