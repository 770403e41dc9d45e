/*
 * Observer of a created session: a non-null session is stored and access$60600 runs, while null
 * shows a session-creation-failure toast and finishes the activity.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.data.model.message.Session;

final class PersonalChatActivity$51 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$51(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        Session session = (Session) object;
        if (session != null) {
            // Assigned before access$60600, which then works on this session.
            activity.session = session;
            PersonalChatActivity.access$60600(activity);
            return;
        }
        activity.toast("创建会话失败");
        activity.finish();
    }
}
