/*
 * TextWatcher for the chat input. On every change it refreshes the emoji spans in inputEditText,
 * and after the change it shows sendButton only when the trimmed text is non-empty.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.valletro.aphrodite.chat.emoji.MoonUtils;

final class PersonalChatActivity$14 implements TextWatcher {
    final PersonalChatActivity this$0;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    PersonalChatActivity$14(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Refreshes emoji spans on every edit, before afterTextChanged sets the button state.
        MoonUtils.updateEmojiSpans(this.this$0.inputEditText);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as empty, so typing only spaces keeps the send button
        // hidden.
        if (TextUtils.isEmpty(this.this$0.inputEditText.getText().toString().trim())) {
            this.this$0.sendButton.setVisibility(View.GONE);
        } else {
            this.this$0.sendButton.setVisibility(View.VISIBLE);
        }
    }
}
