package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.model.room.RoomMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The room the user stayed in last, with its messages and seqs, so that entering it again
 * shows them; kept in memory only.
 */
public final class CurrentRoomCache {
    private static final CurrentRoomCache INSTANCE = new CurrentRoomCache();

    public long roomId;
    /**
     * Final and cleared in place, so anyone holding this list sees it emptied by clear.
     */
    public final List<RoomMessage> messages = new ArrayList<>();
    public long messageSeq;
    /**
     * -1 means no gift seq. clear restores it.
     */
    public long giftSeq = -1;

    private CurrentRoomCache() {
    }

    public static CurrentRoomCache getInstance() {
        return INSTANCE;
    }

    /**
     * Restores every field to its starting value.
     */
    public void clear() {
        roomId = 0;
        messages.clear();
        messageSeq = 0;
        giftSeq = -1;
    }
}
