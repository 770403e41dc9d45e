/*
 * Observer of the chat draft that fills inputEditText with the trimmed draft text when a draft
 * with non-empty text arrives and the input exists; empty drafts leave the input untouched.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.data.model.Draft;

final class PersonalChatActivity$34$1 implements Observer {
    final PersonalChatActivity$34 this$0;

    PersonalChatActivity$34$1(PersonalChatActivity$34 personalChatActivity$34) {
        this.this$0 = personalChatActivity$34;
    }

    @Override
    public final void onChanged(Object obj) {
        Draft draft = (Draft) obj;
        // this$0.this$0 reaches the activity through the enclosing PersonalChatActivity$34
        // observer.
        if (draft != null && !TextUtils.isEmpty(draft.getText()) && this.this$0.this$0.inputEditText != null) {
            this.this$0.this$0.inputEditText.setText(draft.getText().trim());
        }
    }
}
