/*
 * Exercises seat handling and the user card in RoomActivity against the in-process Server. One
 * test accepts an owner's invitation and is seated; one refuses an invitation and accepts the
 * next; one makes ME the owner, who approves another user's application from the seat list; one
 * queues ME, has the owner agree, then opens the owner's card to follow and leaves a visit record.
 * Every test starts from open(), which waits for the room's message list, and packets from other
 * users go through server.handle under their uid. Seats are read from OrderSeatManagerLayout by
 * list index, used here as the position id.
 */
package com.valletro.aphrodite.chat.room2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.RelationC2S;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.popview.UserCardDialog;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomSeatAndCardTest {
    private static final long ME = 1001L;
    private static final long OWNER = 9L;
    private static final long ROOM = 7L;

    private Server server;

    @Before
    public void setUp() {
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
        // Storing the owner's nickname is what lets the user card show "Host" when the last test
        // posts only the owner's uid.
        server.users().put(User.UserInfo.newBuilder().setUid(OWNER).setNickname("Host").build());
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
     * Unlike the other room tests, each round only runs main-looper tasks already due without
     * moving the clock, then sleeps 10 ms; after up to 500 rounds it idles once and leaves failure
     * to the caller.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps a protobuf request as the packet server.handle takes: the command name plus the
     * message's serialized bytes.
     */
    private PacketData packet(String command, com.google.protobuf.GeneratedMessage body) {
        PacketData packet = new PacketData();
        packet.setCommand(command);
        packet.setData(body.toByteArray());
        return packet;
    }

    /**
     * Opens room 7 and returns its fragment only once the view, the message layout and at least
     * one listed message exist, so seat pushes are not sent before the room is entered.
     */
    private OrderRoomFragment open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", ROOM);
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null);
        OrderRoomFragment fragment = (OrderRoomFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderRoomFragment.class.getName());
        await(() -> fragment.getView() != null && fragment.getMessageLayout() != null
                && fragment.getMessageLayout().getLists().size() > 0);
        return fragment;
    }

    @Test
    public void anInvitedUserAcceptsAndIsSeated() throws Exception {
        OrderSeatManagerLayout seats = open().getView().findViewById(R.id.seat_layout);
        server.handle(OWNER, packet("aphrodite.seat.operate", Seat.OperateSeatReq.newBuilder().setRoomId(ROOM)
                .setAction(Constant.SeatAction.SA_INVITE).setTargetUid(ME).setPositionId(5).build()));
        // The invitation push shows a popup window, not a dialog, so the app's shadow is polled
        // for its latest popup.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View invitation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invite_request),
                ((TextView) invitation.findViewById(R.id.tvTitle)).getText().toString());
        invitation.findViewById(R.id.btnPositive).performClick();
        // The seat is read at index 5, the invited position, and must show BUSY with ME in both
        // the layout and the server's seat store.
        await(() -> seats.getItems().get(5).getSeatState() == Constant.SeatState.BUSY);
        assertEquals(ME, seats.getItems().get(5).getSeat().getUserinfo().getUid());
        assertEquals(ME, server.seats().seat(ROOM, 5).getUserinfo().getUid());
    }

    /** A refusal reaches the server, which keeps no invitation then; the next one is answered by its own popup. */
    @Test
    public void aRefusedInvitationIsAnsweredAndTheNextOneCanBeTaken() throws Exception {
        OrderSeatManagerLayout seats = open().getView().findViewById(R.id.seat_layout);
        server.handle(OWNER, packet("aphrodite.seat.operate", Seat.OperateSeatReq.newBuilder().setRoomId(ROOM)
                .setAction(Constant.SeatAction.SA_INVITE).setTargetUid(ME).setPositionId(5).build()));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnNegative).performClick();
        // The refusal has reached the server once it keeps no invitation for ME, and seat 5 has
        // stayed idle.
        await(() -> server.seats().invitation(ROOM, ME) == null);
        assertNull(server.seats().invitation(ROOM, ME));
        assertEquals(Constant.SeatState.IDLE, server.seats().seat(ROOM, 5).getSeatState());

        server.handle(OWNER, packet("aphrodite.seat.operate", Seat.OperateSeatReq.newBuilder().setRoomId(ROOM)
                .setAction(Constant.SeatAction.SA_INVITE).setTargetUid(ME).setPositionId(6).build()));
        // One idle is relied on to show the second invitation's popup, which getLatestPopupWindow
        // then returns in place of the refused one.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPositive).performClick();
        await(() -> seats.getItems().get(6).getSeatState() == Constant.SeatState.BUSY);
        assertEquals(ME, seats.getItems().get(6).getSeat().getUserinfo().getUid());
        // Seat 5 stays idle, so only the accepted invitation to position 6 seated ME.
        assertEquals(Constant.SeatState.IDLE, seats.getItems().get(5).getSeatState());
    }

    @Test
    public void theHostApprovesAnApplicantAndSeesThemOnTheSeat() throws Exception {
        long applicant = 20L;
        server.users().put(User.UserInfo.newBuilder().setUid(applicant).setNickname("Leo").build());
        // Rewriting the stored room with ME as owner before open() makes the activity load the
        // room with the signed-in user as its owner.
        server.rooms().putRoom(server.rooms().room(ROOM).toBuilder()
                .setOwner(User.UserInfo.newBuilder().setUid(ME)).build());
        OrderRoomFragment fragment = open();
        OrderSeatManagerLayout seats = fragment.getView().findViewById(R.id.seat_layout);
        await(() -> seats.getItems().get(0).getSeatState() == Constant.SeatState.IDLE);
        // The owner clicks seat 0 and waits until it is busy before the application arrives.
        seats.getItems().get(0).performClick();
        await(() -> seats.getItems().get(0).getSeatState() == Constant.SeatState.BUSY);
        // Handled as the applicant's uid, the SA_APPLY request puts them in the SAQT_PROVIDER
        // queue for position 3.
        server.handle(applicant, packet("aphrodite.seat.operate", Seat.OperateSeatReq.newBuilder().setRoomId(ROOM)
                .setAction(Constant.SeatAction.SA_APPLY).setQueueType(Constant.SeatApplyQueueType.SAQT_PROVIDER)
                .setPositionId(3).build()));

        fragment.getView().findViewById(R.id.room_wheat_btn).performClick();
        TextView[] agree = new TextView[1];
        // The one-element array lets the lambda store the found view, since a lambda may only
        // capture effectively final locals; the row's button is matched by its exact text "上麦".
        await(() -> (agree[0] = find(ShadowDialog.getLatestDialog().findViewById(R.id.list_layout), "上麦")) != null);
        // The applicant's name "Leo" must also be visible in the same list.
        assertTrue(find(ShadowDialog.getLatestDialog().findViewById(R.id.list_layout), "Leo") != null);
        agree[0].performClick();
        await(() -> seats.getItems().get(3).getSeatState() == Constant.SeatState.BUSY);
        assertEquals(applicant, seats.getItems().get(3).getSeat().getUserinfo().getUid());
        assertEquals("Leo", ((TextView) seats.getItems().get(3).findViewById(R.id.name_text)).getText().toString());
        // No toast may have been shown during the approval.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that checks a view before its children, in child order, and returns the
     * first TextView whose whole text equals the given string and which isShown, so hidden rows
     * are skipped; null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHostsApprovalSeatsTheQueuedUserAndTheUserCardFollowsAndRecordsTheVisit() throws Exception {
        OrderRoomFragment fragment = open();
        RoomActivity activity = (RoomActivity) fragment.requireActivity();
        OrderSeatManagerLayout seats = fragment.getView().findViewById(R.id.seat_layout);

        // Queued, then seated by the host's approval through the push.
        PacketData apply = packet("aphrodite.seat.operate", Seat.OperateSeatReq.newBuilder().setRoomId(ROOM)
                .setAction(Constant.SeatAction.SA_APPLY).setPositionId(3).build());
        // The direct apply from ME must answer with return code 1006, not 0; the seat is then
        // filled only by the owner's agree below.
        assertEquals(1006, Seat.ApplyRsp.parseFrom(server.handle(ME, apply).getData()).getRetCode());
        server.handle(OWNER, packet("aphrodite.seat.operate", Seat.OperateSeatReq.newBuilder().setRoomId(ROOM)
                .setAction(Constant.SeatAction.SA_AGREE_APPLY).setTargetUid(ME).build()));
        await(() -> seats.getItems().get(3).getSeatState() == Constant.SeatState.BUSY);
        assertEquals(ME, seats.getItems().get(3).getSeat().getUserinfo().getUid());

        // The host's card: the info, then a follow that reaches the server; the visit is recorded.
        EventBus.getDefault().post(User.UserInfo.newBuilder().setUid(OWNER).build());
        UserCardDialog[] card = new UserCardDialog[1];
        // Each poll rescans the fragments and keeps the last UserCardDialog with a view, ending
        // once its name field reads "Host".
        await(() -> {
            for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
                if (each instanceof UserCardDialog && each.getView() != null) {
                    card[0] = (UserCardDialog) each;
                }
            }
            return card[0] != null && "Host".contentEquals(
                    ((TextView) card[0].getView().findViewById(R.id.user_card_name)).getText());
        });
        card[0].getView().findViewById(R.id.user_card_follow).performClick();
        // The follow counts only once the server's relation store records ME following the owner.
        await(() -> server.relations().isFollowing(ME, OWNER));
        assertTrue(server.relations().isFollowing(ME, OWNER));
        RelationC2S.GetVisitorListRsp visitors = RelationC2S.GetVisitorListRsp.parseFrom(server.handle(OWNER,
                packet("aphrodite.relation.getvisitorlist", RelationC2S.GetVisitorListReq.newBuilder().setUid(OWNER)
                        .setPageSize(10).build())).getData());
        // The owner's visitor list, fetched with a page of 10, must start with ME, so opening the
        // card recorded a visit.
        assertEquals(ME, visitors.getUserInfo(0).getUid());
    }
}
