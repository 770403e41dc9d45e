package com.valletro.aphrodite.gift.component;

import com.aphrodite.model.pb.Dressup;
import com.aphrodite.model.pb.User;

/**
 * One animation for the room's animation layer: here a user's entry effect with the user who
 * entered.
 */
public class AnimationPack {
    public User.UserInfo userInfo;
    public Dressup.UserEntryEffects enterEffect;

    public AnimationPack(Dressup.UserEntryEffects enterEffect, User.UserInfo userInfo) {
        this.enterEffect = enterEffect;
        this.userInfo = userInfo;
    }
}
