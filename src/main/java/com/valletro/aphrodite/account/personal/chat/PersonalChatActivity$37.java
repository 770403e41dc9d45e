/*
 * Observer for a page of older messages that ends the adapter's up-fetch loading state, puts the
 * page at the top and stops further up-fetching when a page comes back empty.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * 历史消息拉取回来，拼接成一个大的列表
 * */
final class PersonalChatActivity$37 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$37(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        List list = (List) object;
        if (activity.adapter != null) {
            // Cleared before either branch, so the loading state ends even for an empty page.
            activity.adapter.getUpFetchModule().setUpFetching(false);
            if (!list.isEmpty()) {
                // Index 0 places the fetched page above the messages already in the adapter.
                activity.adapter.addData(0, list);
            }
            if (list.isEmpty()) {
                activity.adapter.getUpFetchModule().setUpFetchEnable(false);
            }
        }
    }
}
