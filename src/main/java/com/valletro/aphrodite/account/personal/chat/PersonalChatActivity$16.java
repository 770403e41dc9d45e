/*
 * Consumer that accepts any value and does nothing with it, so every value passed to it is
 * dropped.
 */
package com.valletro.aphrodite.account.personal.chat;

import io.reactivex.functions.Consumer;

final class PersonalChatActivity$16 implements Consumer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$16(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void accept(Object obj) throws Exception {
    }
}
