/*
 * Marquee message that adds a gift and a target user to the shared marquee fields. The constructor
 * forwards the six base values unchanged to MarqueeMessage, then stores the two extra ones.
 */
package com.valletro.aphrodite.common.data.model.marquee;

import com.aphrodite.model.pb.Gift;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;

public final class GiftMarqueeMessage extends MarqueeMessage {
    private final Gift.GiftInfo giftInfo;
    private final User.UserInfo targetUser;

    public final Gift.GiftInfo getGiftInfo() {
        return this.giftInfo;
    }
    public final User.UserInfo getTargetUser() {
        return this.targetUser;
    }

    /**
     * The parent constructor must run first, so base fields are set before giftInfo and
     * targetUser; all are final and stored as given.
     */
    public GiftMarqueeMessage(long roomId, String template, String iconUrl, String backgroundUrl, User.UserInfo user, Room.RoomInfo roomInfo, Gift.GiftInfo giftInfo, User.UserInfo targetUser) {
        super(roomId, template, iconUrl, backgroundUrl, user, roomInfo);
        this.giftInfo = giftInfo;
        this.targetUser = targetUser;
    }
}
