/*
 * Checks that after the launcher sign-in the user's own profile is fetched from the server, shown
 * on the "me" tab and stored in the database, and that a seeded room can then be entered. Room
 * entry goes through Router.openRoomWithMessages. The RoomActivity it starts is built from that
 * intent, and the test waits for the order-room fragment and for the server to record the
 * membership.
 */
package com.valletro.aphrodite;

import static com.valletro.aphrodite.LauncherSignIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.room2.RoomActivity;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.Server;

/** After the sign-in from the launcher, the user's own profile comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class SignedInProfileTest {
    private static final long ME = 1001L;

    @Test
    public void theMeTabShowsTheServersProfileAndARoomCanBeEntered() throws Exception {
        Server server = Server.reset();
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Luna").setAvatar("http://avatar.stand-in/1001")
                .setSignature("night owl").setAddress("Lisbon").build());
        MainActivity main = LauncherSignIn.signIn(ME);
        // The profile arrives asynchronously after sign-in, so the test waits for the server's
        // nickname before tapping "me".
        await(() -> "Luna".equals(UserManager.getInstance().getCurrentUser().getNickname()));
        LauncherSignIn.tap(main, "me");
        assertEquals("Luna", ((TextView) main.findViewById(R.id.tvMeName)).getText().toString());
        // Fully qualified because the imported User is the protobuf type, not the app's stored
        // model.
        com.valletro.aphrodite.common.data.model.User stored = UserManager.getInstance().getCurrentUserFromDb();
        assertEquals("Luna", stored.getNickname());
        assertEquals("http://avatar.stand-in/1001", stored.getAvatar());
        assertEquals("night owl", stored.getSignature());
        // The server's address field is stored on the app's user as its location.
        assertEquals("Lisbon", stored.getLocation());

        long roomId = 7;
        // Room 7 is seeded with uid 9 as owner, a user other than ME.
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(roomId).setName("Night Owls")
                .setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH).setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                .setOwner(User.UserInfo.newBuilder().setUid(9)).build());
        // Opens room 7 through the router; the activity this starts is picked from the
        // started-intent queue on the next line.
        Router.openRoomWithMessages("/room/enterRoom", roomId, null, null, 0L, -1L);
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, LauncherSignIn.nextStarted(RoomActivity.class)).setup().get();
        // Both the fragment, found by its class-name tag, and the server-side membership must
        // appear before the room is checked.
        await(() -> room.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null
                && server.rooms().isMember(roomId, ME));
        // The room shows after its loading view and takes the user's own info.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Rechecked after the 300 ms of looper time, so the user is still a member and the room
        // has not finished.
        assertTrue(server.rooms().isMember(roomId, ME));
        assertFalse(room.isFinishing());
        assertEquals("Luna", UserManager.getInstance().getUserInfo().getNickname());
    }
}
