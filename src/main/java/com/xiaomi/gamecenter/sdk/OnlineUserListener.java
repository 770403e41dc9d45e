package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.room.view.UserListType;

/** Told of the taps in a room user list: a row's button, or the user's avatar. */
public interface OnlineUserListener {
    /**
     * type tells which list the tapped row belongs to.
     */
    void onSelect(UserListType type, User.UserInfo info);

    void onUserCard(User.UserInfo info);
}
