/*
 * Scroll position provider for the rvMessages list that shifts an adapter position down by
 * unusedInt; with unusedInt at 1, position 5 maps to 4.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.xiaomi.gamecenter.sdk.ScrollPositionProvider;

final class PersonalChatActivity$3 implements ScrollPositionProvider {
    final PersonalChatActivity this$0;

    PersonalChatActivity$3(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final int adjustPosition(int i) {
        return i - this.this$0.unusedInt;
    }

    @Override
    public final int getRecyclerViewId() {
        return R.id.rvMessages;
    }
}
