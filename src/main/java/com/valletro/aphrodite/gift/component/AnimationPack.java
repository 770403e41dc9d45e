package com.valletro.aphrodite.gift.component;

import com.aphrodite.model.pb.Dressup;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.User;

/**
 * One animation for the room's animation layer: a user's entry effect with the user who
 * entered, or a gift message whose icons fly between the seats.
 */
public class AnimationPack {
    public User.UserInfo userInfo;
    public Dressup.UserEntryEffects enterEffect;
    public PushMsg.GiftMessage giftMessage;

    public AnimationPack(Dressup.UserEntryEffects enterEffect, User.UserInfo userInfo) {
        this.enterEffect = enterEffect;
        this.userInfo = userInfo;
    }
}
