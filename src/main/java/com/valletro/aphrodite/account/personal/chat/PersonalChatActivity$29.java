/*
 * Up-fetch listener for the message list. Reaching the top asks chatManager for older history with
 * loadHistory(false) and marks the adapter's up-fetch module as fetching.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.chad.library.adapter.base.listener.OnUpFetchListener;

final class PersonalChatActivity$29 implements OnUpFetchListener {
    final PersonalChatActivity this$0;

    PersonalChatActivity$29(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onUpFetch() {
        if (this.this$0.chatManager != null) {
            this.this$0.chatManager.loadHistory(false);
        }
        this.this$0.adapter.getUpFetchModule().setUpFetching(true);
    }
}
