/*
 * Observer of session updates that reacts to changes in the target user; a null session or a null
 * target user does nothing.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.im.MessageCentral;

final class PersonalChatActivity$52 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$52(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        Session session = (Session) object;
        if (session != null && session.getTargetUser() != null) {
            // Status 1 deletes the session for that uid, leaves it, shows
            // user_account_cancel_toast and finishes; the return skips the avatar check.
            if (session.getTargetUser().getStatus() == 1) {
                MessageCentral.getInstance().deleteSessionByUid(session.getTargetUId());
                MessageCentral.getInstance().leaveSession(session);
                activity.toast(R.string.user_account_cancel_toast);
                activity.finish();
                return;
            }
            // Only an avatar that differs from the adapter's current target user replaces that
            // user and redraws the whole list; an equal avatar leaves the adapter untouched.
            if (!session.getTargetUser().getAvatar().equals(activity.adapter.targetUser.getAvatar())) {
                activity.adapter.setTargetUser(session.getTargetUser());
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
