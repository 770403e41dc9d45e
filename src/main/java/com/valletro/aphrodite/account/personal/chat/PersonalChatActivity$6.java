/*
 * Implementation of rn bound to the picture button: a() checks ru.a for the activity against the
 * access$60800 value, b() returns that value, and c() returns the picture button id.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.xiaomi.gamecenter.sdk.rn;
import com.xiaomi.gamecenter.sdk.ru;

/**
 * 图片图层管理
 * */
final class PersonalChatActivity$6 implements rn {
    final PersonalChatActivity activity;

    PersonalChatActivity$6(PersonalChatActivity activity) {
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
        return R.id.pic_select_iv;
    }
}
