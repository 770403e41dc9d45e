/*
 * Opens RoomActivity for room 7 against the test Server and checks the room screen and leaving it.
 * setUp signs in user 1001 and seeds the room "Night Owls", owned by uid 9 with the pull push
 * strategy, plus one "welcome" text message from the host. The test waits for OrderRoomFragment
 * and its messages, then checks the name, the nine seats, the welcome message and that RoomService
 * was started. It then calls the fragment's private leaveRoom by reflection and expects a
 * stop-service intent, the activity finishing and the server dropping the user from the room.
 */
package com.valletro.aphrodite.chat.room2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.RoomService;
import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatManagerLayout;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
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
        UserManager.getInstance().setCurrentUser(me);
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Night Owls").setTagTypeName("Chat")
                .setConferenceId("conf-7").setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH)
                .setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                .setOwner(User.UserInfo.newBuilder().setUid(OWNER)).build());
        server.rooms().addTextMessage(ROOM, User.UserInfo.newBuilder().setUid(OWNER).setNickname("Host").build(), "welcome");
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Up to 500 rounds of idle plus 10 ms sleep (over 5 s), the longest wait of these tests; the
     * final idle runs work posted during the last sleep.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRoomOpensWithItsNameSeatsAndMessagesAndLeavingStopsTheRoomService() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", ROOM);
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        RoomActivity activity = controller.get();
        // The fragment is looked up by a tag equal to its class name.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null
                && activity.findViewById(R.id.room_message_layout) != null);
        OrderRoomFragment fragment = (OrderRoomFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderRoomFragment.class.getName());
        assertNotNull(fragment);
        // Messages arrive after the fragment is attached, so the test waits for a non-empty list.
        await(() -> fragment.getMessageLayout().getLists().size() > 0);

        assertFalse(activity.isFinishing());
        TextView name = fragment.getView().findViewById(R.id.name_tv);
        assertEquals("Night Owls", name.getText().toString());
        OrderSeatManagerLayout seats = fragment.getView().findViewById(R.id.seat_layout);
        // The seat layout is expected to hold nine items.
        assertEquals(9, seats.getItems().size());
        boolean shown = false;
        // Entries without a message are skipped; one with content "welcome" is enough.
        for (com.valletro.aphrodite.common.data.model.room.RoomMessage message : fragment.getMessageLayout().adapter.messages) {
            shown |= message.getMessage() != null && "welcome".equals(message.getMessage().content);
        }
        assertTrue(shown);
        // The first service started must be RoomService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RoomService.class.getName(), started.getComponent().getClassName());

        // Leaving: the settings menu's leave, confirmed.
        java.lang.reflect.Method leave = com.valletro.aphrodite.chat.room2.fragment.BaseRoomFragment.class.getDeclaredMethod("leaveRoom");
        leave.setAccessible(true);
        leave.invoke(fragment);
        // Leaving sends RoomService an intent carrying the stop action.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RoomService.ACTION_STOP_FOREGROUND_SERVICE, stop.getAction());
        assertTrue(activity.isFinishing());
        // Membership is removed on the server, so the test waits before asserting it is gone.
        await(() -> !server.rooms().isMember(ROOM, ME));
        assertFalse(server.rooms().isMember(ROOM, ME));
    }
}
