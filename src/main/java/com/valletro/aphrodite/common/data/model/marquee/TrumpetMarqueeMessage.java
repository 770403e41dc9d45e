/*
 * Marquee message that adds text content and a horn type to the base fields. The constructor
 * passes the first six arguments to MarqueeMessage, then stores the two extra values.
 */
package com.valletro.aphrodite.common.data.model.marquee;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;

public final class TrumpetMarqueeMessage extends MarqueeMessage {

    private final String content;
    private final Constant.HornType hornTye;

    public final String getContent() {
        return this.content;
    }
    public final Constant.HornType getHornTye() {
        return this.hornTye;
    }

    /**
     * Both extra values are stored exactly as given, with no null checks.
     */
    public TrumpetMarqueeMessage(long roomId, String template, String iconUrl, String backgroundUrl,User.UserInfo user, Room.RoomInfo roomInfo, String content, Constant.HornType hornTye) {
        super(roomId, template, iconUrl, backgroundUrl, user, roomInfo);
        this.content = content;
        this.hornTye = hornTye;
    }
}
