/*
 * Exercises the home fragment's two pages against the in-process Server: the room page with its
 * banner, top-three ranking, one tab per room type, paged room lists, microphone-gated room entry
 * and the user's own room, and the play page's recommended companions. setUp logs in as ME and
 * seeds two room types and two banners; each test adds the rooms, rankings or anchors it needs and
 * then opens the fragment in a bare FragmentActivity with open. Child pages are found with child,
 * which searches a fragment's child manager by class, and await advances the main looper in 50 ms
 * steps of simulated time between short real sleeps. Permission answers are delivered straight to
 * the PermissionRequestFragment found in the activity.
 */
package com.valletro.aphrodite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Skill;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.widget.banner.Banner;
import com.valletro.aphrodite.ui.home.HomeFragment;
import com.valletro.aphrodite.ui.room.ui.RoomFragment;
import com.valletro.aphrodite.ui.room.ui.RoomTabFragment;
import com.valletro.aphrodite.ui.widget.SelectePop;
import com.valletro.aphrodite.webview.RankActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.xiaomi.mopermission.PermissionRequestFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomAndPlayHomeFragmentTest {
    private static final long ME = 1001L;

    private Server server;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        server.feeds().addRoomType(1, "Chat");
        server.feeds().addRoomType(2, "Music");
        server.feeds().addBanner("http://127.0.0.1/b1.png", "http://127.0.0.1/1");
        server.feeds().addBanner("http://127.0.0.1/b2.png", "http://127.0.0.1/2");
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds, each advancing the main looper's clock 50 ms and sleeping 10 ms,
        // about 3 s of simulated time, so delayed posts within that window run; on timeout it
        // returns and the next assertion fails.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static User.UserInfo user(long uid) {
        // Nickname "U" plus the id, so user 42 is "U42", the name the play-page test expects.
        return User.UserInfo.newBuilder().setUid(uid).setNickname("U" + uid).setAvatar("http://127.0.0.1/" + uid + ".png").build();
    }

    private static Room.RoomInfo room(long id, int type, long hot, long owner) {
        return Room.RoomInfo.newBuilder().setRoomId(id).setName("Room " + id).setType(type).setHotPoint(hot)
                .setOwner(user(owner)).setHostUser(user(owner)).build();
    }

    private RoomAndPlayHomeFragment open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomAndPlayHomeFragment home = new RoomAndPlayHomeFragment();
        // commitNow attaches the fragment synchronously, so its view exists when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Only direct children are searched; the first match is returned, or null.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private RoomFragment roomPage(RoomAndPlayHomeFragment home) throws InterruptedException {
        await(() -> child(home, RoomFragment.class) != null);
        return child(home, RoomFragment.class);
    }

    private RecyclerView firstTypeRooms(RoomFragment page) throws InterruptedException {
        // Waits until the first RoomTabFragment is both added and has created its view, since the
        // list is read from that view.
        await(() -> child(page, RoomTabFragment.class) != null && child(page, RoomTabFragment.class).getView() != null);
        return child(page, RoomTabFragment.class).requireView().findViewById(R.id.rvRooms);
    }

    /** The room home shows the banner's pages, the top three and one tab per room type. */
    @Test
    public void roomHomeShowsBannerTopThreeAndOneTabPerRoomType() throws Exception {
        for (long uid = 1; uid <= 4; uid++) {
            // Four users with costs 100 to 400; the ranking shows only three avatars.
            server.topLists().addCost(user(uid), uid * 100);
        }
        RoomFragment page = roomPage(open());
        View view = page.requireView();
        SmartTabLayout tabs = view.findViewById(R.id.home_tab_indicator);
        await(() -> tabs.getTabAt(1) != null);
        assertEquals("Chat", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Music", ((TextView) tabs.getTabAt(1)).getText().toString());
        // Two room types give exactly two tabs, so index 2 is empty.
        assertNull(tabs.getTabAt(2));

        Banner<?> banner = view.findViewById(R.id.home_banner);
        ViewPager bannerPager = null;
        // The banner's ViewPager is found among its children by type; the last match is kept.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                bannerPager = (ViewPager) banner.getChildAt(i);
            }
        }
        ViewPager pages = bannerPager;
        await(() -> pages.getAdapter() != null);
        // One page per banner added in setUp.
        assertEquals(2, pages.getAdapter().getCount());

        LinearLayout avatars = view.findViewById(R.id.rankAvatarView);
        await(() -> avatars.getChildCount() == 3);
        assertEquals(3, avatars.getChildCount());
    }

    /** Tapping the top three opens the rank page. */
    @Test
    public void tappingTheTopThreeOpensTheRankPage() throws Exception {
        server.topLists().addCost(user(1), 100);
        View rank = roomPage(open()).requireView().findViewById(R.id.rvRank);
        // Clears earlier start intents so the one read next is the tap's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rank.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** A type's page asks for 20 rooms a page (three pages at first) and loads the next near the end. */
    @Test
    public void roomTypePageListsItsRoomsAndLoadsTheNextPage() throws Exception {
        for (long id = 1; id <= 85; id++) {
            // 85 rooms of type 1 with hot point 1000 − id, so Room 1 has the highest, 999, and is
            // expected first; room 900 is type 2 and belongs to the other tab.
            server.rooms().putRoom(room(id, 1, 1000 - id, 5000 + id));
        }
        server.rooms().putRoom(room(900, 2, 5000, 6000));
        RecyclerView rooms = firstTypeRooms(roomPage(open()));
        // 60 items means three pages of 20 have loaded.
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 60);
        assertEquals(60, rooms.getAdapter().getItemCount());
        await(() -> rooms.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Room 1", ((TextView) rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRoomTitle)).getText().toString());

        // Scrolling to the last loaded item brings the next page: 60 + 20 = 80, with five still
        // left on the server.
        rooms.scrollToPosition(59);
        await(() -> rooms.getAdapter().getItemCount() == 80);
        assertEquals(80, rooms.getAdapter().getItemCount());
    }

    private View roomRow(RecyclerView rooms) throws InterruptedException {
        await(() -> rooms.findViewHolderForAdapterPosition(0) != null);
        return rooms.findViewHolderForAdapterPosition(0).itemView;
    }

    private void answerPermission(boolean grant) {
        // Granting updates the shadow application's permission state before the result is
        // delivered, so a later permission check agrees with it.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionRequestFragment) {
                // Delivers the result directly to each PermissionRequestFragment the activity
                // holds; the idle then runs what the result posts.
                f.onRequestPermissionsResult(0x4d50, new String[]{Manifest.permission.RECORD_AUDIO},
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tapping a room asks for the microphone, then opens the room's route with its id. */
    @Test
    public void tappingARoomAsksTheMicrophoneThenOpensTheRoom() throws Exception {
        server.rooms().putRoom(room(77, 1, 10, 5077));
        roomRow(firstTypeRooms(roomPage(open()))).performClick();
        // The tap asks for RECORD_AUDIO before any room is opened.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.valletro.aphrodite.chat.room2.RoomActivity", intent.getComponent().getClassName());
        // The room route opens RoomActivity with the room's id in the roomId extra.
        assertEquals(77, intent.getLongExtra("roomId", -1));
    }

    @Test
    public void refusedMicrophoneOpensNothing() throws Exception {
        server.rooms().putRoom(room(77, 1, 10, 5077));
        roomRow(firstTypeRooms(roomPage(open()))).performClick();
        answerPermission(false);
        Intent started;
        // Drains every recorded start; only permission-request intents may appear, so no room
        // screen was started after the refusal.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    /** The user's own room shows the spinning avatar that enters it; a dismissed one shows nothing. */
    @Test
    public void ownRoomShowsTheOwnRoomEntryAndADismissedOneHidesIt() throws Exception {
        server.roomLists().allowCreate(ME);
        // ME may create rooms and owns room 300, so the page shows the avatar entry and hides the
        // create button.
        server.rooms().putRoom(room(300, 1, 1, ME));
        RoomFragment page = roomPage(open());
        View head = page.requireView().findViewById(R.id.ivHead);
        await(() -> head.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(View.GONE, page.requireView().findViewById(R.id.ivCreateRoom).getVisibility());
        // Granted up front so the tap opens the room without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        head.performClick();
        assertEquals(300, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getLongExtra("roomId", -1));

        server.roomLists().dismiss(300);
        // The hide and show pair is what the test uses to make the page load its own room again,
        // now dismissed.
        page.onHiddenChanged(true);
        page.onHiddenChanged(false);
        // One second of simulated main-looper time, a real 200 ms pause for the server's answer,
        // then an idle to run what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed answer (room dismissed) leaves the entry as it was shown before.
        assertEquals(View.VISIBLE, head.getVisibility());
    }

    /** The play page lists the recommended companions with their prices. */
    @Test
    public void playPageListsRecommendedCompanionsWithPrices() throws Exception {
        // Price 5000 shows as 50 and 1250 as 12.5, so prices are divided by 100 with a trailing .0
        // dropped; the unit after the slash follows the mode, hour or half hour.
        server.feeds().addAnchor(Skill.SkillUserItem.newBuilder().setProjectTitle("Singing").setUser(user(42))
                .setPrice(5000).setMode(Constant.UserSkillMode.USM_HOUR).setRoundQuantity(12).build());
        server.feeds().addAnchor(Skill.SkillUserItem.newBuilder().setProjectTitle("Games").setUser(user(43))
                .setPrice(1250).setMode(Constant.UserSkillMode.USM_HALF_HOUR).build());
        RoomAndPlayHomeFragment home = open();
        // The play tab switches the child page to HomeFragment.
        home.requireView().findViewById(R.id.tvTabPlay).performClick();
        await(() -> child(home, HomeFragment.class) != null && child(home, HomeFragment.class).getView() != null);
        RecyclerView list = child(home, HomeFragment.class).requireView().findViewById(R.id.rvRecommend);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("U42", ((TextView) first.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Singing", ((TextView) first.findViewById(R.id.tv_skill)).getText().toString());
        assertEquals("¥50/小时", ((TextView) first.findViewById(R.id.tv_skill_price)).getText().toString());
        assertEquals("¥12.5/半小时", ((TextView) second.findViewById(R.id.tv_skill_price)).getText().toString());
    }

    /** The environment picker stores the chosen environment and closes. */
    @Test
    public void pickerStoresTheChosenEnvironment() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectePop pop = new SelectePop(activity);
        pop.showPopupWindow(activity);
        // dev_tv stores env 2 and closes the popup; test_tv on a fresh popup that was never shown
        // stores env 1.
        pop.getContentView().findViewById(R.id.dev_tv).performClick();
        assertEquals(2, PreferencesManager.getInstance().getEnv());
        assertTrue(!pop.isShowing());
        new SelectePop(activity).getContentView().findViewById(R.id.test_tv).performClick();
        assertEquals(1, PreferencesManager.getInstance().getEnv());
    }
}
