/*
 * Permission result listener whose success and fail callbacks both ignore the permission list, so
 * neither outcome triggers any action here.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener;

import java.util.List;

final class PersonalChatActivity$28 implements OnRequestNecessaryPermissionListener {
    final PersonalChatActivity this$0;

    PersonalChatActivity$28(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void success(List<String> list) {
    }

    @Override
    public final void fail(List<String> list) {
    }
}
