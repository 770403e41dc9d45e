/*
 * Observer that forwards each emitted value, null included, to showHelloBqbList; it casts the
 * value to List without checking its type.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import java.util.List;

final class PersonalChatActivity$17 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$17(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        PersonalChatActivity.showHelloBqbList(this.this$0, (List) obj);
    }
}
