/*
 * Observer of a user id: when it equals the session's target uid, the id is passed to access$54300
 * and the photo send status is loaded again.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

final class PersonalChatActivity$49 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$49(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        Long l = (Long) object;
        // Ids of other users leave the activity unchanged.
        if (l == activity.session.getTargetUId()) {
            PersonalChatActivity.access$54300(activity, l);
            activity.loadPhotoSendStatus();
        }
    }
}
