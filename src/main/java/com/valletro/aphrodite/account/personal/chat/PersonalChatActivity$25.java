/*
 * Click listener that dismisses a banner. It hides both the captured content view and its
 * ViewStub, then resets the padding of messageList to the captured top value.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.view.View;
import android.view.ViewStub;

final class PersonalChatActivity$25 implements View.OnClickListener {
    final PersonalChatActivity this$0;
    final View val$contentView;
    final int val$paddingTop;
    final ViewStub val$stub;

    PersonalChatActivity$25(PersonalChatActivity personalChatActivity, View view, ViewStub viewStub, int i) {
        this.this$0 = personalChatActivity;
        this.val$contentView = view;
        this.val$stub = viewStub;
        this.val$paddingTop = i;
    }

    @Override
    public final void onClick(View view) {
        this.val$contentView.setVisibility(View.GONE);
        this.val$stub.setVisibility(View.GONE);
        // Only the top padding is kept, and left, right and bottom become 0; the step is skipped
        // while messageList is null.
        if (this.this$0.messageList != null) {
            this.this$0.messageList.setPadding(0, this.val$paddingTop, 0, 0);
        }
    }
}
