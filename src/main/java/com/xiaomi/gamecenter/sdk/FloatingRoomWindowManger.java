package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Room;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room the user minimised and is still in: whether a room is showing so, and the screens
 * told when the user leaves it.
 */
public final class FloatingRoomWindowManger {
    private static final FloatingRoomWindowManger INSTANCE = new FloatingRoomWindowManger();

    public interface OnExitRoomListener {
        void onExitRoom(Room.RoomInfo roomInfo);
    }

    /**
     * Copy-on-write, so a listener may remove itself inside onExitRoom without breaking the loop.
     */
    private final List<OnExitRoomListener> listeners = new CopyOnWriteArrayList<>();
    private Room.RoomInfo roomInfo;

    private FloatingRoomWindowManger() {
    }

    public static FloatingRoomWindowManger getInstance() {
        return INSTANCE;
    }

    public void addOnExitRoomListener(OnExitRoomListener listener) {
        // The contains check keeps a listener from being added, and called, twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnExitRoomListener(OnExitRoomListener listener) {
        listeners.remove(listener);
    }

    /** The room is minimised: the user stays in it off its screen, which its floating view reopens. */
    public void show(Room.RoomInfo roomInfo) {
        // Kept before the floating view shows, so exitRoom can hand it to the listeners.
        this.roomInfo = roomInfo;
        adk.a().show(roomInfo);
    }

    /** Whether roomId is the minimised room. */
    public boolean isRoomShowing(long roomId) {
        // Reads ChatRoomFloatingManager's state, not roomInfo.
        return ChatRoomFloatingManager.inFloatingModel && ChatRoomFloatingManager.getInstance().floatingRoomId == roomId;
    }

    /** The user left the minimised room (or reopened it): it is no longer minimised. */
    public void exitRoom() {
        // State is cleared before the listeners run, so isRoomShowing already returns false inside
        // onExitRoom. They get null if show never ran.
        Room.RoomInfo exited = roomInfo;
        roomInfo = null;
        adk.a().hide();
        ChatRoomFloatingManager.getInstance().clear();
        for (OnExitRoomListener listener : listeners) {
            listener.onExitRoom(exited);
        }
    }
}
