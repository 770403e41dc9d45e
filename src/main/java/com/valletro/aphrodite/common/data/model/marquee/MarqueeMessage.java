/*
 * Base data for a marquee message: room id, template, icon and background URLs, user and room
 * info. Every field is final and set once in the constructor. The getters are final, so subclasses
 * can add fields but cannot change how these are read.
 */
package com.valletro.aphrodite.common.data.model.marquee;

import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;

public class MarqueeMessage {
    private final long roomId;
    private final String template;
    private final String iconUrl;
    private final String background;
    private final User.UserInfo user;
    private final Room.RoomInfo roomInfo;

    public final long getRoomId() {
        return roomId;
    }

    public final String getTemplate() {
        return template;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getBackground() {
        return background;
    }

    public final User.UserInfo getUser() {
        return user;
    }

    public final Room.RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * The subclasses' backgroundUrl argument lands in the background field here; values are stored
     * as given, with no null checks.
     */
    public MarqueeMessage(long roomId, String template, String iconUrl, String background, User.UserInfo user, Room.RoomInfo roomInfo) {
        super();
        this.roomId = roomId;
        this.template = template;
        this.iconUrl = iconUrl;
        this.background = background;
        this.user = user;
        this.roomInfo = roomInfo;
    }
}
