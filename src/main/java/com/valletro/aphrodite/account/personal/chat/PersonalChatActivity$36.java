/*
 * Observer that replaces the chat adapter's message list with each emitted list; emissions that
 * arrive before the adapter exists are ignored.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * 通知IM消息列表刷新
 * */
final class PersonalChatActivity$36 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$36(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        List list = (List) object;
        if (activity.adapter != null) {
            activity.adapter.setList(list);
            // Runs only after setList, so access$61000 acts on the list that was just set.
            PersonalChatActivity.access$61000(activity);
        }
    }
}
