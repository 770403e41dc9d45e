/*
 * Observer of an integer code for the chat; null and every value other than 2 do nothing.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

/**
 * 观察IM加载情况
 * @see PersonalChatActivity#observeChatLoaded()
 * */
final class PersonalChatActivity$38 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$38(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        Integer pendingCode = (Integer) object;
        if (pendingCode != null) {
            // While isFetching is set, code 2 only calls access$57100 with false and returns,
            // which skips the follow refresh and access$63000 below.
            if (activity.isFetching && pendingCode == 2) {
                PersonalChatActivity.access$57100(activity, false);
                return;
            }

            if (pendingCode == 2) {
                activity.refreshFollowStatus();
                PersonalChatActivity.access$63000(activity);
                // Called after the follow status and access$63000 have run.
                activity.observeChatLoaded();
            }
        }
    }
}
