/*
 * Checks that when the room owner kicks the signed-in user out, the server records the kick, the
 * user's RoomActivity finishes and a toast reports it. setUp logs in as ME and seeds one room
 * owned by uid 9 with a greeting. The test opens the room, waits for the greeting to be listed and
 * for ME to be a member, then has the server handle the owner's kick command as if the owner had
 * sent it.
 */
package com.valletro.aphrodite.chat.room2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomKickTest {
    private static final long ME = 1001L;
    private static final long OWNER = 9L;
    private static final long ROOM = 7L;

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        me.setNickname("Me");
        me.setAvatar("");
        me.setSignature("");
        me.setLocation("");
        UserManager.getInstance().setCurrentUser(me);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Night Owls")
                .setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH).setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                .setOwner(User.UserInfo.newBuilder().setUid(OWNER)).build());
        server.rooms().addTextMessage(ROOM, User.UserInfo.newBuilder().setUid(OWNER).setNickname("Host").build(), "welcome");
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Polls up to 500 rounds of 10 ms looper clock plus a 10 ms sleep, then idles once; a timeout
     * is left to the caller's assertions.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHostKicksTheUserOutAndTheirRoomCloses() throws Exception {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", ROOM)).setup().get();
        // A listed message means entering the room has completed, which the membership check on
        // the server relies on.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null
                && ((OrderRoomFragment) activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()))
                .getMessageLayout().getLists().size() > 0);
        assertTrue(server.rooms().isMember(ROOM, ME));

        PacketData kick = new PacketData();
        kick.setCommand("aphrodite.room.usercommand");
        // The command names ME as target with KICKOUT; its status is 48 * 60 * 60 = 172,800.
        kick.setData(Seat.UserCommandReq.newBuilder().setUid(OWNER).setRoomId(ROOM).setTargetUid(ME)
                .setCommand(Constant.RoomUserCommand.KICKOUT).setStatus(48 * 60 * 60).build().toByteArray());
        // Handled as uid OWNER, so the server sees the room's owner issuing the command.
        server.handle(OWNER, kick);
        // The activity counts as finishing once it has called finish in reaction to the kick; the
        // wait ends on that alone.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(server.rooms().isKickedOut(ROOM, ME));
        // The toast is read through its message view; toast() returns null when none was shown, so
        // the equals call fails the test rather than throwing.
        assertTrue(activity.getString(R.string.be_kickout).equals(toast()));
    }

    /** The text of the latest toast; ToastUtils reuses one toast and sets its message view. */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
