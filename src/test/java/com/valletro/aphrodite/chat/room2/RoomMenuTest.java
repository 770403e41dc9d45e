/*
 * Robolectric tests that drive RoomActivity against the in-process Server fake, which is reset for
 * each test. setUp signs ME in and seeds a room that ME owns, holding a single welcome message.
 * Each test opens the room with open(), which waits until that message is listed. It then taps
 * entries through menu() or the ads layout and checks the toasts, popups, finishing, started
 * intents and the server's own state. Answers arrive asynchronously, so every check follows an
 * await that pumps the main looper.
 */
package com.valletro.aphrodite.chat.room2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aphrodite.model.pb.Activity;
import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.account.auth.LoginSdk;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.DiscoveryDialog;
import com.valletro.aphrodite.chat.room.view.RoomOperateActivity;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.valletro.aphrodite.ui.search.SearchActivity;
import com.valletro.aphrodite.webview.base.BaseWebView;
import com.xiaomi.gamecenter.sdk.FloatingRoomWindowManger;
import com.xiaomi.gamecenter.sdk.adk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

/** The room's menu and entries: income, destroy, minimise and the planet page. */
@RunWith(RobolectricTestRunner.class)
public class RoomMenuTest {
    private static final long ME = 1001L;
    private static final long ROOM = 7L;
    private static final String PLANET = "http://127.0.0.1:18089/planet";
    private static final String EVENT = "http://127.0.0.1:18089/event";

    private Server server;

    @Before
    public void setUp() {
        // The fresh server state comes first, so that the login and the seeded data below belong
        // to this test alone.
        server = Server.reset();
        MiLinkClient.init(null);
        // Asserting the login makes a failed sign-in fail here, rather than later as a timed-out
        // await.
        assertTrue(MiLinkClient.login(ME, LoginSdk.login(ME).getServiceToken()));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        me.setNickname("Me");
        me.setAvatar("");
        me.setSignature("");
        me.setLocation("");
        // The app's current user carries the same id as the server session, so both sides treat ME
        // as the user in the room.
        UserManager.getInstance().setCurrentUser(me);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        // ME is set as the room owner, which the destroy test relies on to get the owner's destroy
        // entry.
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Night Owls").setTagTypeName("Chat")
                .setConferenceId("conf-7").setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH)
                .setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                .setOwner(User.UserInfo.newBuilder().setUid(ME).setNickname("Me")).build());
        // This message is what open() waits for before it returns the fragment.
        server.rooms().addTextMessage(ROOM, User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build(), "welcome");
    }

    @After
    public void tearDown() {
        // Closes the connection set up in setUp, so the next test's init and login start anew.
        MiLinkClient.close();
    }

    /**
     * Polls up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds at
     * most. It returns silently on timeout, so callers assert afterwards. The last idle runs tasks
     * posted by the round that met the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity is passed out through shown[0], because the method returns the fragment.
     */
    private OrderRoomFragment open(RoomActivity[] shown) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", ROOM);
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
        shown[0] = activity;
        // The fragment is added after setup() returns, so it is awaited under its class-name tag.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null);
        OrderRoomFragment fragment = (OrderRoomFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderRoomFragment.class.getName());
        // The view, the message layout and a listed message together show that the room's data has
        // loaded.
        await(() -> fragment.getView() != null && fragment.getMessageLayout() != null
                && fragment.getMessageLayout().getLists().size() > 0);
        return fragment;
    }

    /** Taps the room's "…" menu and the entry with that id. */
    private static void menu(OrderRoomFragment fragment, int entry) {
        // The "…" button is found as an ImageView that is not a SimpleDraweeView, which excludes
        // the image views loaded from URLs. Every such child in the info layout is clicked.
        ViewGroup info = fragment.requireView().findViewById(R.id.mic_roomInfo_layout);
        for (int i = 0; i < info.getChildCount(); i++) {
            if (info.getChildAt(i) instanceof ImageView && !(info.getChildAt(i) instanceof SimpleDraweeView)) {
                info.getChildAt(i).performClick();
            }
        }
        // The entry is looked up in the latest popup window, which the click above opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void incomeOpensThenClosesAtTheServer() throws Exception {
        OrderRoomFragment fragment = open(new RoomActivity[1]);
        OrderSeatManagerLayout seats = fragment.requireView().findViewById(R.id.seat_layout);
        // Takes the first seat once it is idle and waits until RoomUserStatus reports the host
        // seat, before using the income entry.
        await(() -> seats.getItems().get(0).getSeatState() == Constant.SeatState.IDLE);
        seats.getItems().get(0).performClick();
        await(() -> RoomUserStatus.INSTANCE.isOnHostSeat());

        menu(fragment, R.id.room_settings_open_income);
        // The answer reaches the room screen, which then offers to close the income.
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.room_income_open_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Beyond the toast, the server's own state must show the income as open.
        assertTrue(server.roomStays().isIncomeOpen(ROOM));

        // The same entry tapped again now asks for confirmation, and the popup's title is the one
        // for hiding the income.
        menu(fragment, R.id.room_settings_open_income);
        View confirm = latestPopup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.confirm_hide_income_content),
                ((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString());
        confirm.findViewById(R.id.btnPositive).performClick();
        // await does not fail by itself, so the assertion after it is the real check.
        await(() -> !server.roomStays().isIncomeOpen(ROOM));
        assertFalse(server.roomStays().isIncomeOpen(ROOM));
    }

    @Test
    public void theOwnersDestroyClosesTheRoomScreen() throws Exception {
        RoomActivity[] activity = new RoomActivity[1];
        OrderRoomFragment fragment = open(activity);
        menu(fragment, R.id.room_settings_destroy_room);
        // Confirming the owner's destroy must both finish the screen and remove the room from the
        // server.
        latestPopup().findViewById(R.id.btnPositive).performClick();
        await(() -> activity[0].isFinishing());
        assertTrue(activity[0].isFinishing());
        assertNull(server.rooms().room(ROOM));
    }

    @Test
    public void aMinimisedRoomsFloatingViewReentersTheRoom() throws Exception {
        OrderRoomFragment fragment = open(new RoomActivity[1]);
        // The sequence is taken before minimising, so it can be compared with the re-entry intent.
        long seq = fragment.getMessageLayout().getSeq();
        menu(fragment, R.id.room_settings_minimize);
        assertTrue(FloatingRoomWindowManger.getInstance().isRoomShowing(ROOM));

        // The next screen shows the floating view; a tap on it enters the room again with what it had.
        SearchActivity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View floating = (View) adk.a().e;
        // The floating view hangs in the new screen's window, since its root is SearchActivity's
        // decor view.
        assertSame(next.getWindow().getDecorView(), floating.getRootView());
        // Clearing the recorded starts makes getNextStartedActivity return the start caused by the
        // tap, not SearchActivity's or an earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        floating.performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(ROOM, again.getLongExtra("roomId", 0));
        // The re-entry intent carries the sequence and a non-empty message list, so the room comes
        // back with what it had.
        assertEquals(seq, again.getLongExtra("room_message_seq", 0));
        assertFalse(((List<?>) again.getSerializableExtra("room_message_list")).isEmpty());
        // After the tap, the floating reference is null, the view is detached and the manager no
        // longer shows the room.
        assertNull(adk.a().e);
        assertNull(floating.getParent());
        assertFalse(FloatingRoomWindowManger.getInstance().isRoomShowing(ROOM));
    }

    @Test
    public void enteringTheMinimisedRoomFromElsewhereEndsItsFloatingView() throws Exception {
        menu(open(new RoomActivity[1]), R.id.room_settings_minimize);
        assertTrue(adk.a().e != null);
        // Opening the room again directly, without the floating view, must also end the minimised
        // state.
        open(new RoomActivity[1]);
        assertNull(adk.a().e);
        assertFalse(FloatingRoomWindowManger.getInstance().isRoomShowing(ROOM));
    }

    @Test
    public void thePlanetEntryOpensItsPage() throws Exception {
        // The activity is seeded before the room opens, so the ads layout gets it with the room's
        // data. Its category PLANET_EXPLORATION gives the discovery view.
        server.activities().put(ROOM, Activity.ActivityInfo.newBuilder().setIcon("http://127.0.0.1/planet.png")
                .setAddress(PLANET).setActivityCategory(Activity.ActivityCategory.PLANET_EXPLORATION)
                .setIsAvailable(true).build());
        OrderRoomFragment fragment = open(new RoomActivity[1]);
        RoomAdsLayout ads = fragment.requireView().findViewById(R.id.room_ads_layout);
        await(() -> ads.discoveryView != null);
        ads.discoveryView.findViewById(R.id.svFloatView).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DiscoveryDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's web view must have loaded the planet address given to the server.
        assertEquals(PLANET, shadowOf(((DiscoveryDialog) dialog).a().getWebView()).getLastLoadedUrl());
    }

    /** Opens the room, taps its activity banner and returns the page that the tap starts. */
    private Intent activityPage() throws InterruptedException {
        // This category gives the ads layout an activity banner instead of a discovery view.
        server.activities().put(ROOM, Activity.ActivityInfo.newBuilder().setIcon("http://127.0.0.1/event.png")
                .setAddress(EVENT).setActivityCategory(Activity.ActivityCategory.CONFIGURATION_ACTIVITY)
                .setIsAvailable(true).build());
        RoomAdsLayout ads = open(new RoomActivity[1]).requireView().findViewById(R.id.room_ads_layout);
        await(() -> ads.activityView != null);
        ViewGroup banner = ads.activityView.findViewById(R.id.banner);
        // ViewPager adds its page views while it measures, so without this 300 by 300 pass
        // getChildAt(0) would have no page to click.
        banner.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                ((ViewPager) banner.getChildAt(i)).getChildAt(0).performClick();
            }
        }
        // The intent the tap started is returned, so callers can build RoomOperateActivity from it
        // themselves.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomOperateActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void anActivityPageOpensWithAFreshTokenAndClosesWhenTheTokenIsRefused() throws Exception {
        Intent page = activityPage();
        RoomOperateActivity shown = Robolectric.buildActivity(RoomOperateActivity.class, page).setup().get();
        await(() -> shown.getSupportFragmentManager().findFragmentByTag("WebViewFragment") != null);
        BaseWebView web = (BaseWebView) shown.getSupportFragmentManager().findFragmentByTag("WebViewFragment").getView();
        assertEquals(EVENT, shadowOf(web.getWebView()).getLastLoadedUrl());

        // With ME logged out at the server, the token request for a second build of the same page
        // is refused. The screen then finishes with a toast.
        server.accounts().logout(ME);
        RoomOperateActivity refused = Robolectric.buildActivity(RoomOperateActivity.class, page).setup().get();
        await(refused::isFinishing);
        assertTrue(refused.isFinishing());
        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivityPageLeftBeforeItsTokenComesBackAddsNoPage() throws Exception {
        Intent page = activityPage();
        ActivityController<RoomOperateActivity> left;
        synchronized (server) {
            // The server answers the token only after the page is gone.
            left = Robolectric.buildActivity(RoomOperateActivity.class, page).setup().destroy();
        }
        // Once the lock is released, the test waits until the server has issued ME's H5 token. It
        // then allows 200 ms more and idles, so a late answer is delivered before checking that no
        // WebViewFragment was added.
        await(() -> server.accounts().h5Token(ME) != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.get().getSupportFragmentManager().findFragmentByTag("WebViewFragment"));
    }
}
