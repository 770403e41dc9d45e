/*
 * Observer of the follow request result that shows a toast for success or failure and updates the
 * activity on success.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.base.viewmodel.DataResult;

final class PersonalChatActivity$45 implements Observer {
    final PersonalChatActivity activity;

    PersonalChatActivity$45(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        DataResult dataResult = (DataResult) obj;
        // A null result is treated as a failure and shows the generic follow-failure string.
        if (dataResult == null) {
            activity.toast(R.string.pchat_follow_failure);
        } else if (dataResult.isSuccess()) {
            activity.toast(R.string.pchat_follow_success);
            // Set before access$62700 and loadPhotoSendStatus run, so both see the followed state.
            activity.isFollowing = true;
            PersonalChatActivity.access$62700(activity);
            activity.loadPhotoSendStatus();
        } else {
            // Other failures show the result's own message text.
            activity.toast(dataResult.message);
        }
    }
}
