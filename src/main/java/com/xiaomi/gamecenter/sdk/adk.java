package com.xiaomi.gamecenter.sdk;

/**
 * The floating view of a minimised room: e is the view while one shows (none in this build's
 * screens), h its x on the screen. d() takes it away and leaves the minimised room.
 */
public final class adk {
    public interface FloatView {
        /** Moves the view to the nearer screen edge. */
        void a();
    }

    private static final adk INSTANCE = new adk();

    public FloatView e;
    public int h;

    private adk() {
    }

    public static adk a() {
        return INSTANCE;
    }

    public void d() {
        e = null;
        h = 0;
        if (ChatRoomFloatingManager.inFloatingModel) {
            FloatingRoomWindowManger.getInstance().exitRoom();
        }
    }
}
