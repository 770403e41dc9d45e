/*
 * Observer that ignores the emitted value and calls access$62500 on each change, so every
 * emission, null included, has the same effect.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

/**
 * 观察IM的数据变化
 * */
final class PersonalChatActivity$39 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$39(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        PersonalChatActivity.access$62500(activity);
    }
}
