/*
 * Observer of User updates that redraws the chat adapter only when the update is for the session's
 * target user and that user's avatar differs from the avatar the session holds.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.data.model.User;

final class PersonalChatActivity$13 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$13(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        User user = (User) obj;
        // A missing user, session, target user or adapter, or a different user id, makes the
        // update a no-op.
        if (!(user == null || this.this$0.session == null || this.this$0.session.getTargetUser() == null || user.getId() != this.this$0.session.getTargetUser().getId() || this.this$0.adapter == null)) {
            // Only an avatar change calls setTargetUser and a full redraw; changes to other fields
            // are ignored.
            if (!this.this$0.session.getTargetUser().getAvatar().equals(user.getAvatar())) {
                this.this$0.adapter.setTargetUser(user);
                this.this$0.adapter.notifyDataSetChanged();
            }
        }
    }
}
