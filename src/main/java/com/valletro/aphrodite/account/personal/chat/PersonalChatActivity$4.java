/*
 * Implementation of rn bound to the audio select button: a() compares ru.a for the activity with
 * the value from access$60800, b() returns that same value, and c() returns the button id that
 * ties this object to its trigger view.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.xiaomi.gamecenter.sdk.rn;
import com.xiaomi.gamecenter.sdk.ru;

/**
 * 声音图层管理
 * */
final class PersonalChatActivity$4 implements rn {
    final PersonalChatActivity activity;

    PersonalChatActivity$4(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a() {
        // True when ru.a is at least the access$60800 value; equal values count as true.
        return ru.a(activity) >= PersonalChatActivity.access$60800(activity);
    }

    @Override
    public final int b() {
        return PersonalChatActivity.access$60800(activity);
    }

    @Override
    public final int c() {
        return R.id.audio_select_btn;
    }
}
