/*
 * Observer that shows an integer count on the BadgeView captured at construction, hiding the badge
 * for zero or negative counts and capping the text it displays.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.view.View;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.widget.BadgeView;

final class PersonalChatActivity$10 implements Observer {
    final PersonalChatActivity this$0;
    final BadgeView val$badgeView;

    PersonalChatActivity$10(PersonalChatActivity personalChatActivity, BadgeView badgeView) {
        this.this$0 = personalChatActivity;
        this.val$badgeView = badgeView;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        // A null update is ignored, so the badge keeps whatever state it had before.
        if (num != null) {
            if (num.intValue() <= 0) {
                this.val$badgeView.setVisibility(View.GONE);
            } else if (num.intValue() <= 99) {
                this.val$badgeView.setVisibility(View.VISIBLE);
                this.val$badgeView.setText(String.valueOf(num));
            } else {
                this.val$badgeView.setVisibility(View.VISIBLE);
                this.val$badgeView.setText("99+");
            }
        }
    }
}
