/*
 * Implementation of rn bound to the emoji button: a() checks whether ru.a for the activity reaches
 * the access$60800 value, b() returns that value, and c() returns the emoji button id.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.xiaomi.gamecenter.sdk.rn;
import com.xiaomi.gamecenter.sdk.ru;

/**
 * 点击表情图层管理
 * */
final class PersonalChatActivity$5 implements rn {
    final PersonalChatActivity activity;

    PersonalChatActivity$5(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a() {
        // Equal values count as true.
        return ru.a(activity) >= PersonalChatActivity.access$60800(activity);
    }

    @Override
    public final int b() {
        return PersonalChatActivity.access$60800(activity);
    }

    @Override
    public final int c() {
        return R.id.emoji_btn;
    }
}
