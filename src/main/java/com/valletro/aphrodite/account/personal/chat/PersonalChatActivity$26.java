/*
 * Observer of the user State that shows tvUserState with the online text only when an online state
 * is present and equals 2; in every other case the label is hidden.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.aphrodite.model.pb.account.UserInfoOuterClass;

final class PersonalChatActivity$26 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$26(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        UserInfoOuterClass.State state = (UserInfoOuterClass.State) obj;
        boolean z = false;
        int i = 0;
        if (state.hasOnlineState() && state.getOnlineState() == 2) {
            z = true;
        }
        TextView textView = (TextView) this.this$0.findViewById(R.id.tvUserState);
        if (!z) {
            // 8 is View.GONE, so a state without onlineState, or with any other value, hides the
            // label.
            i = 8;
        }
        textView.setVisibility(i);
        if (z) {
            // Text is set only when the label is shown; a hidden label keeps its old text.
            textView.setText(R.string.pchat_online);
        }
    }
}
