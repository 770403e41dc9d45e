package com.valletro.aphrodite.gift.component;

import com.aphrodite.model.pb.Dressup;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.common.data.model.marquee.MarqueeMessage;

/**
 * One animation for the room's animation layer: a user's entry effect with the user who
 * entered, or a gift message whose icons fly between the seats.
 */
public class AnimationPack {
    /**
     * Each constructor sets only its own fields, and the rest stay null. No constructor sets
     * animType.
     */
    public User.UserInfo userInfo;
    public Dressup.UserEntryEffects enterEffect;
    public PushMsg.GiftMessage giftMessage;
    public AnimationRes res;
    public GiftAnimType animType;
    public MarqueeMessage marqueeMessage;

    /** An entry effect of type 2 is a mount, played with its SVGA file. */
    public boolean isMount() {
        return enterEffect != null && enterEffect.getEffectsType() == 2;
    }

    public AnimationPack(Dressup.UserEntryEffects enterEffect, User.UserInfo userInfo) {
        this.enterEffect = enterEffect;
        this.userInfo = userInfo;
    }

    /** A horn's marquee message and its sender. */
    public AnimationPack(MarqueeMessage marqueeMessage) {
        this.marqueeMessage = marqueeMessage;
        // Throws NullPointerException when marqueeMessage is null.
        this.userInfo = marqueeMessage.getUser();
    }

    /** A gift message's animation; res is the gift's animation file, null when it has none. */
    public AnimationPack(AnimationRes res, PushMsg.GiftMessage giftMessage) {
        this.res = res;
        this.giftMessage = giftMessage;
        // userInfo is the gift's sender. A null giftMessage throws NullPointerException.
        this.userInfo = giftMessage.getFromUser();
    }

    public com.valletro.aphrodite.common.data.model.nobility.OpenNobilityInfo openNobilityInfo;

    /** A nobility's open animation. */
    public AnimationPack(com.valletro.aphrodite.common.data.model.nobility.OpenNobilityInfo openNobilityInfo) {
        // userInfo stays null for this kind of pack.
        this.openNobilityInfo = openNobilityInfo;
    }
}
