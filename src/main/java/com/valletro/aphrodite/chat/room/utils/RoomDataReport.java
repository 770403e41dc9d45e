package com.valletro.aphrodite.chat.room.utils;

import com.valletro.aphrodite.event.AppEventTrack;

/**
 * 房间页埋点
 */
public final class RoomDataReport {
    /** When the room page opened (elapsed realtime), or 0 before any. */
    public static long startTime;

    private RoomDataReport() {
    }

    /** The room page opens: its stay is timed from now. */
    public static void start() {
        // elapsedRealtime is not moved by wall-clock changes, so a stay timed from here stays
        // correct.
        startTime = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * Reports a click on a room-page element: tip is the event id (e.g. "5.15.0.1.124") and name
     * the element's name.
     */
    public static void report(String tip, String name) {
        // trackClickElement takes the name first and the event id second, the reverse of report's
        // parameters.
        AppEventTrack.getInstance().trackClickElement(name, tip);
    }
}
