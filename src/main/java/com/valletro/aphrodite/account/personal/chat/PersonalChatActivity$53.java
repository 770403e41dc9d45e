/*
 * Observer of a recording error flag that toasts a recording failure only for Boolean true; null
 * and false are ignored.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

final class PersonalChatActivity$53 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$53(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        Boolean isError = (Boolean) object;
        if (isError != null && isError) {
            activity.toast("录音失败");
        }
    }
}
