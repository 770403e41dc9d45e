package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.model.room.RoomMessage;

import java.util.ArrayList;

/**
 * The minimised room: whether a room is minimised (inFloatingModel), which one, and the messages
 * and seqs it had (apply, hnId = message seq, hsType = gift seq), so that entering it again
 * carries on where it was.
 */
public final class ChatRoomFloatingManager {
    private static final ChatRoomFloatingManager INSTANCE = new ChatRoomFloatingManager();

    /**
     * Static, unlike the other fields. With a single instance they still describe the same room.
     */
    public static boolean inFloatingModel;

    public long floatingRoomId;
    public ArrayList<RoomMessage> apply = new ArrayList<>();
    public long hnId;
    /**
     * -1 means no gift seq. clear restores it.
     */
    public long hsType = -1;

    private ChatRoomFloatingManager() {
    }

    public static ChatRoomFloatingManager getInstance() {
        return INSTANCE;
    }

    /** roomId is minimised with its messages and seqs. */
    public void minimize(long roomId, java.util.List<RoomMessage> messages, long messageSeq, long giftSeq) {
        inFloatingModel = true;
        floatingRoomId = roomId;
        // A copy, so later changes to the caller's list do not alter the saved messages.
        apply = new ArrayList<>(messages);
        hnId = messageSeq;
        hsType = giftSeq;
    }

    /** No room is minimised any more. */
    public void clear() {
        inFloatingModel = false;
        floatingRoomId = 0;
        // A new list rather than clear(), so a list handed out earlier keeps its contents.
        apply = new ArrayList<>();
        hnId = 0;
        hsType = -1;
    }
}
