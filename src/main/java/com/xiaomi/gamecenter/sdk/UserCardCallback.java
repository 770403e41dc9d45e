package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.User;

/** The actions of the room user card that the room screen carries out. */
public interface UserCardCallback {
    void onRefreshGifts();

    void onSendGift(User.UserInfo info);

    void onSetHost(User.UserInfo info, boolean admin);

    void onKickOut(long roomId, long uid, long target);

    void onAtUser(long uid, String nickname);
}
