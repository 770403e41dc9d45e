package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.chat.room2.RoomActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.DensityUtil;

/**
 * The floating view of a minimised room: e is the view while one shows, over each app screen that
 * comes to the front (not the room screen), h its x on the screen. A tap on it enters the room
 * again with its saved messages and seqs; d() takes it away and leaves the minimised room.
 */
public final class adk {
    public interface FloatView {
        /** Moves the view to the nearer screen edge. */
        void a();
    }

    private static final adk INSTANCE = new adk();

    /**
     * e is null while no view shows; h is the x that a() last snapped the view to, and 0 after
     * hide().
     */
    public FloatView e;
    public int h;

    private adk() {
    }

    /** Puts the view, while one shows, over a screen that comes to the front (not the room screen). */
    public void attach(Activity activity) {
        // The room screen gets no float view.
        if (e != null && !(activity instanceof RoomActivity)) {
            // show() is the only place here that sets e, and always to a RoomFloatView.
            RoomFloatView view = (RoomFloatView) e;
            // A view can have only one parent, so it is taken off the last screen first; addView
            // would throw otherwise.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        }
    }

    public static adk a() {
        return INSTANCE;
    }

    /** Shows the minimised room's view on the next app screen to come to the front. */
    public void show(Room.RoomInfo roomInfo) {
        // The old view goes first, so at most one float view exists at a time.
        hide();
        RoomFloatView view = new RoomFloatView(ConfigUtil.appContext);
        // A null roomInfo gives a blank name.
        view.setText(roomInfo != null ? roomInfo.getName() : "");
        e = view;
        // This snaps the new view to an edge and records its x in h, before any screen has added
        // it.
        view.a();
    }

    /** Takes the view away. */
    public void hide() {
        if (e != null && ((RoomFloatView) e).getParent() != null) {
            ((ViewGroup) ((RoomFloatView) e).getParent()).removeView((RoomFloatView) e);
        }
        e = null;
        // h goes back to 0 along with e.
        h = 0;
    }

    /**
     * Removes the view and, in floating mode, also leaves the floating room as the current user
     * (uid 0 when nobody is signed in).
     */
    public void d() {
        hide();
        if (ChatRoomFloatingManager.inFloatingModel) {
            User user = UserManager.getInstance().getCurrentUser();
            RoomSignalManager.getInstance().leaveRoom(ChatRoomFloatingManager.getInstance().floatingRoomId,
                    user != null ? user.getId() : 0);
        }
    }

    /** The round view with the room's name, 60dp wide, at a screen edge. */
    private final class RoomFloatView extends TextView implements FloatView {
        /**
         * 60dp in pixels, used as both width and height.
         */
        private final int size = DensityUtil.dp2px(60);

        RoomFloatView(Context context) {
            super(context);
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(Color.DKGRAY);
            setBackground(round);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setLayoutParams(new FrameLayout.LayoutParams(size, size));
            // The view starts 400dp down at the right edge, fully on screen.
            setY(DensityUtil.dp2px(400));
            setX(DensityUtil.getScreenWidth() - size);
            setOnClickListener(v -> reenter());
        }

        @Override
        public void a() {
            // The view's centre is compared with the screen's middle. On a 1080px screen with size
            // 180, x = 900 puts the centre at 990 ≥ 540, so it stays at 900; x = 100 puts it at
            // 190 < 540, so it moves to 0.
            setX(getX() + size / 2f < DensityUtil.getScreenWidth() / 2f ? 0 : DensityUtil.getScreenWidth() - size);
            h = (int) getX();
        }

        /** Enters the minimised room again with what it had; it is no longer minimised. */
        private void reenter() {
            ChatRoomFloatingManager room = ChatRoomFloatingManager.getInstance();
            // The saved fields are read and passed on before exitRoom() runs.
            Router.openRoomWithMessages("/room/enterRoom", room.floatingRoomId, null, room.apply, room.hnId, room.hsType);
            FloatingRoomWindowManger.getInstance().exitRoom();
        }
    }
}
