/*
 * Checks two effects shown inside RoomActivity against the in-process Server. A horn sent from
 * another room scrolls through this room's marquee with the sender's name, and tapping the banner
 * opens that room; a guest entering the room makes the gift animation layer add a banner text.
 * setUp creates rooms 7 and 8 owned by uid 9, gives the sender one horn, stores an entry effect
 * for the guest and seeds a greeting in room 7. Each test opens room 7, installs a listener that
 * records what appears, then has the server handle the other user's packet as if that user had
 * sent it.
 */
package com.valletro.aphrodite.chat.room2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Dressup;
import com.aphrodite.model.pb.Horn;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.room.view.animation.GiftAnimationView;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomEffectsTest {
    private static final long ME = 1001L;
    private static final long SENDER = 20L;
    private static final long MY_ROOM = 7L;
    private static final long LOUD_ROOM = 8L;
    private static final long GUEST = 21L;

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
        // Both rooms get the same settings and owner; only room 7 is opened, and room 8 is where
        // the horn comes from.
        for (long id : new long[]{MY_ROOM, LOUD_ROOM}) {
            server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(id).setName("Room " + id)
                    .setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH).setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                    .setOwner(User.UserInfo.newBuilder().setUid(9)).build());
        }
        server.users().put(User.UserInfo.newBuilder().setUid(SENDER).setNickname("Loud").build());
        // The sender holds exactly one horn, enough for the single horn the first test sends.
        server.horns().giveHorns(SENDER, 1);
        server.users().put(User.UserInfo.newBuilder().setUid(GUEST).setNickname("Guest").build());
        server.rooms().addTextMessage(MY_ROOM, User.UserInfo.newBuilder().setUid(9).setNickname("Host").build(), "welcome");
        // The guest's stored entry effect is what the second test expects to see played when the
        // guest enters room 7.
        server.rooms().putEntryEffects(GUEST, Dressup.UserEntryEffects.newBuilder().setEffectsType(1).build());
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Same polling as the other room tests: up to 500 rounds of 10 ms looper clock plus a 10 ms
     * sleep, no failure on timeout, then one final idle.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHornFromAnotherRoomRunsInTheMarqueeAndATapEntersThatRoom() throws Exception {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", MY_ROOM)).setup().get();
        // The banner container must exist too, since the marquee text is found inside it and the
        // banner is clicked later.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null
                && activity.findViewById(R.id.rlWrapper) != null);
        // Clearing the queue of started activities means getNextStartedActivity below returns what
        // the tap started, not anything started while the room loaded.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Animations run at once here, so what the marquee showed is recorded as it changes.
        List<String> shown = new ArrayList<>();
        // tvContent is looked up inside tvMarquee only, so another view with that id elsewhere in
        // the layout is not picked up.
        TextView marquee = activity.findViewById(R.id.tvMarquee).findViewById(R.id.tvContent);
        marquee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });

        PacketData horn = new PacketData();
        horn.setCommand("aphrodite.horn.send");
        horn.setData(Horn.SendUserHornReq.newBuilder().setUid(SENDER).setRoomId(LOUD_ROOM)
                .setHornType(Constant.HornType.HORN_ALL).setMessage("party in 8").build().toByteArray());
        // server.handle processes the packet as uid SENDER and returns its answer, parsed here as
        // a SendMessageRsp; the test requires return code 0 before waiting for the push to reach
        // room 7.
        Room.SendMessageRsp sent = Room.SendMessageRsp.parseFrom(server.handle(SENDER, horn).getData());
        assertEquals(0, sent.getRetCode());
        await(() -> shown.contains("party in 8"));
        assertTrue(shown.contains("party in 8"));
        // The name view shows the nickname "Loud" stored in setUp, followed by a colon.
        assertEquals("Loud:", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());

        View banner = activity.findViewById(R.id.rlWrapper);
        banner.performClick();
        // The tap must start another RoomActivity whose roomId extra is 8; a missing extra reads
        // as the default 0 and fails the check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LOUD_ROOM, next.getLongExtra("roomId", 0));
    }

    @Test
    public void anEnteringUsersEntryEffectPlays() throws Exception {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", MY_ROOM)).setup().get();
        // Waits for the animation layer, the fragment and at least one listed message, so entering
        // the room has finished before the listener is installed.
        await(() -> layer(activity) != null && activity.getSupportFragmentManager()
                .findFragmentByTag(OrderRoomFragment.class.getName()) instanceof OrderRoomFragment
                && ((OrderRoomFragment) activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()))
                .getMessageLayout().getLists().size() > 0);

        List<String> shown = new ArrayList<>();
        // Only views added directly to the layer fire this listener, and only TextView children
        // are recorded, with the text they hold at the moment they are added.
        layer(activity).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView) {
                    shown.add(((TextView) child).getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        PacketData enter = new PacketData();
        enter.setCommand("aphrodite.room.enterroom");
        enter.setData(Room.EnterRoomReq.newBuilder().setRoomId(MY_ROOM).build().toByteArray());
        // The enter request is handled as uid GUEST, so the server treats the guest as the one
        // joining room 7.
        server.handle(GUEST, enter);
        // The expected banner is the room_enter_anim string formatted with "Guest", the nickname
        // stored for the guest in setUp.
        String banner = activity.getString(R.string.room_enter_anim, "Guest");
        await(() -> shown.contains(banner));
        assertTrue(shown.contains(banner));
    }

    /**
     * Returns the first direct child of the content view that is a GiftAnimationView, or null
     * while none has been added, which keeps the caller's await polling.
     */
    private static GiftAnimationView layer(RoomActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GiftAnimationView) {
                return (GiftAnimationView) content.getChildAt(i);
            }
        }
        return null;
    }
}
