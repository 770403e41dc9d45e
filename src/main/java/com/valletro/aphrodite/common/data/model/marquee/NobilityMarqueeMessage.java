/*
 * Marquee message carrying nobility info on top of the base marquee fields. The constructor
 * forwards those fields unchanged to MarqueeMessage before storing the nobility info.
 */
package com.valletro.aphrodite.common.data.model.marquee;

import com.aphrodite.model.pb.Nobility;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;

public final class NobilityMarqueeMessage extends MarqueeMessage {
    /**
     * Set only once, in the constructor; the class is final, so it has no further subclasses.
     */
    private final Nobility.NobilityInfo nobilityInfo;

    public final Nobility.NobilityInfo getNobilityInfo() {
        return this.nobilityInfo;
    }

    public NobilityMarqueeMessage(long roomId, String template, String iconUrl, String backgroundUrl, User.UserInfo user, Room.RoomInfo roomInfo, Nobility.NobilityInfo nobilityInfo) {
        super(roomId, template, iconUrl, backgroundUrl, user, roomInfo);
        this.nobilityInfo = nobilityInfo;
    }
}
