/*
 * Observer for the result of blocking a user. On success it appends the block notification as a
 * tip message when chatManager exists. On failure it toasts the result message.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.base.viewmodel.DataResult;

final class PersonalChatActivity$22 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$22(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        DataResult dataResult = (DataResult) obj;
        if (dataResult.isSuccess()) {
            if (this.this$0.chatManager != null) {
                this.this$0.chatManager.addTipMessage(this.this$0.getString(R.string.pchat_block_user_notification));
            }
        } else {
            this.this$0.toast(dataResult.message);
        }
        // Runs after both branches, so the block state is read again after a failure as well.
        this.this$0.refreshBlockStatus();
    }
}
