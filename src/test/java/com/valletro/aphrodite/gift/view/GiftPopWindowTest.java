/*
 * Drives a full room screen against the in-process Server to check the gift panel: sending a gift
 * from the diamond balance, sending from the bag with a count typed through the custom-number
 * popup, and refusing a bag send larger than what is left. setUp resets the server, logs the
 * client in as ME, sets the 100-diamond balance on both the local UserManager and the server, and
 * seeds one room owned by OWNER, one welcome message, one gift priced 10 and five of that gift in
 * ME's bag. The test waits with await, which idles the main looper between short sleeps, and reads
 * the panel's package-visible fields directly. typeCount reaches the number popups through
 * reflection on BaseRoomFragment, and hasGiftTo scans the room's message list for a gift to a
 * given user.
 */
package com.valletro.aphrodite.gift.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Gift;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.popview.CustomGiftNumPopWindow;
import com.valletro.aphrodite.chat.room2.RoomActivity;
import com.valletro.aphrodite.chat.room2.fragment.BaseRoomFragment;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.gift.GiftSendResult;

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
public class GiftPopWindowTest {
    private static final long ME = 1001L;
    private static final long OWNER = 9L;
    private static final long ROOM = 7L;

    private Server server;

    @Before
    public void setUp() throws Exception {
        // Reset before each test so balances and bag counts start from the values set below.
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
        // Local and server balances both start at 100, so the panel's "100" label and the server's
        // count agree before the first send.
        UserManager.getInstance().setDiamonds(100);
        server.users().put(User.UserInfo.newBuilder().setUid(OWNER).setNickname("Host").build());
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Night Owls")
                .setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH).setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                .setOwner(User.UserInfo.newBuilder().setUid(OWNER)).build());
        // The room's message list stays empty until this message arrives; the test waits for a
        // non-empty list as its sign that the room has loaded.
        server.rooms().addTextMessage(ROOM, User.UserInfo.newBuilder().setUid(OWNER).build(), "welcome");
        server.gifts().putGift(Gift.GiftInfo.newBuilder().setId(1).setName("Rose").setRealPrice(10).build());
        server.gifts().setDiamonds(ME, 100);
        // Five of gift 1 in the bag: the test sends 3, leaving 2, then tries 10.
        server.gifts().giveBagGift(ME, 1, 5);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, so it gives
     * up after roughly five seconds; it returns quietly on timeout and the following assertion
     * reports the failure. The last idle runs whatever the final check left queued.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void giftsGoToTheSeatedUserFromTheBalanceAndTheBagAsTyped() throws Exception {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", ROOM)).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null);
        OrderRoomFragment fragment = (OrderRoomFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderRoomFragment.class.getName());
        await(() -> fragment.getView() != null && fragment.getMessageLayout() != null
                && fragment.getMessageLayout().getLists().size() > 0);
        OrderSeatManagerLayout seats = fragment.getView().findViewById(R.id.seat_layout);
        // The host takes seat 1; the push reaches the room's seat layout.
        PacketData seated = new PacketData();
        seated.setCommand("aphrodite.seat.seated");
        seated.setData(Seat.SeatedReq.newBuilder().setRoomId(ROOM).setUid(OWNER).setPositionId(1).build().toByteArray());
        // The server handles this as OWNER's own request; seat item 1 turning BUSY is the sign the
        // resulting push reached ME's room.
        server.handle(OWNER, seated);
        await(() -> seats.getItems().get(1).getSeatState() == Constant.SeatState.BUSY);

        fragment.getView().findViewById(R.id.room_gift_btn).performClick();
        GiftPopWindow panel = fragment.getGiftPopWindow();
        await(() -> panel.pagerAdapter.getGiftAdapter().getItemCount() == 1);
        assertTrue(panel.isShowing());
        assertEquals("100", ((TextView) panel.contentView.findViewById(R.id.gift_gold_coins_tv)).getText().toString());
        // With only OWNER seated, the panel preselects exactly that user as the recipient.
        assertEquals(java.util.Collections.singletonList(OWNER), panel.usersAdapter.getSelectedUserIds());

        panel.contentView.findViewById(R.id.gift_send_btn).performClick();
        // One gift at price 10 takes the balance from 100 to 90, and the panel closes after a
        // successful send.
        await(() -> server.gifts().diamonds(ME) == 90 && !panel.isShowing());
        assertEquals(90, server.gifts().diamonds(ME));
        await(() -> hasGiftTo(fragment, OWNER));
        assertTrue(hasGiftTo(fragment, OWNER));

        // From the bag, with a typed count: 3 of 5 go, then 10 are more than the bag holds.
        fragment.getView().findViewById(R.id.room_gift_btn).performClick();
        // Page 1 of the panel's pager is the bag; the wait also needs a selected gift, since
        // typeCount and the send act on it.
        panel.viewPager.setCurrentItem(1);
        await(() -> panel.pagerAdapter.getBagAdapter().getItemCount() == 1 && panel.selectedGift != null);
        typeCount(fragment, panel, "3");
        // The count label shows the typed count prefixed with x.
        assertEquals("x3", panel.countTextView.getText().toString());
        panel.contentView.findViewById(R.id.gift_send_btn).performClick();
        await(() -> server.gifts().bagCount(ME, 1) == 2 && !panel.isShowing());
        assertEquals(2, server.gifts().bagCount(ME, 1));
        // A bag send takes from the bag only: 5 − 3 leaves 2, and the diamonds stay at 90.
        assertEquals(90, server.gifts().diamonds(ME));

        fragment.getView().findViewById(R.id.room_gift_btn).performClick();
        // This time the bag is chosen through the tab radio group rather than the pager.
        panel.tabRadioGroup.check(R.id.bag_rb);
        // The reopened panel loads the bag again: 2 are left.
        await(() -> panel.isShowing() && panel.pagerAdapter.getBagAdapter().getItemCount() == 1
                && panel.pagerAdapter.getBagAdapter().items.get(0).getCount() == 2 && panel.selectedGift != null);
        typeCount(fragment, panel, "10");
        // The panel's result, which the room shows as a toast.
        List<GiftSendResult> results = new ArrayList<>();
        panel.sendResultLiveData.observeForever(results::add);
        results.clear(); // the earlier send's result, handed on at once
        panel.contentView.findViewById(R.id.gift_send_btn).performClick();
        // The refused send reports through the same LiveData; the wait ends on its first result.
        await(() -> !results.isEmpty());
        // 10 asked against 2 in the bag gives the bag-not-enough message with needRecharge false,
        // and the bag count stays at 2.
        assertEquals(activity.getString(R.string.gift_bag_not_enough), results.get(0).errorMessage);
        assertFalse(results.get(0).needRecharge);
        assertEquals(2, server.gifts().bagCount(ME, 1));
        assertFalse(activity.isFinishing());
    }

    /** The count's own way in: the count label, the number list's custom entry, the typed number. */
    private static void typeCount(OrderRoomFragment fragment, GiftPopWindow panel, String count) throws Exception {
        panel.countTextView.performClick();
        // Both popups are private fields of BaseRoomFragment, read by reflection; each field is
        // read only after the click that shows its popup.
        java.lang.reflect.Field numbers = BaseRoomFragment.class.getDeclaredField("giftNumberPopWindow");
        numbers.setAccessible(true);
        ((GiftNumberChoicePopWindow) numbers.get(fragment)).getContentView().findViewById(R.id.tv_custom_num).performClick();
        java.lang.reflect.Field custom = BaseRoomFragment.class.getDeclaredField("customGiftNumPopWindow");
        custom.setAccessible(true);
        CustomGiftNumPopWindow pop = (CustomGiftNumPopWindow) custom.get(fragment);
        ((EditText) pop.getContentView().findViewById(R.id.custom_num_edit)).setText(count);
        pop.getContentView().findViewById(R.id.custom_num_confirm).performClick();
        // Runs the confirm's queued main-thread work so the count label is updated before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasGiftTo(OrderRoomFragment fragment, long uid) {
        // Iterates over a copy, so changes to the adapter's message list during the loop do not
        // affect it.
        for (RoomMessage message : new ArrayList<>(fragment.getMessageLayout().adapter.messages)) {
            if (message.getGiftMessage() != null && message.getGiftMessage().toUid == uid) {
                return true;
            }
        }
        return false;
    }

}
