/*
 * Observer that calls refreshFollowStatus only when a true Boolean arrives; false and null updates
 * are ignored.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

final class PersonalChatActivity$2 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$2(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        // The null check comes first so that a null value is never unboxed.
        if (bool != null && bool.booleanValue()) {
            PersonalChatActivity.refreshFollowStatus(this.this$0);
        }
    }
}
