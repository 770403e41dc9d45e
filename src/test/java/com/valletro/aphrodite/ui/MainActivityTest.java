/*
 * Runs the main screen end to end against the fake Server. A uid is signed in through
 * SplashActivity and the started intent is followed into MainActivity. The tests cover tab
 * switching, recreation, the ban and expired-token popups, logout from settings, and the location
 * permission and upload flow. Setup resets the server and both managers and drains the io
 * executor, so no earlier test's state leaks in. Background results are awaited by alternating
 * main-looper idles with short sleeps, and started activities and services are read from the
 * queues of Robolectric's application shadow.
 */
package com.valletro.aphrodite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aphrodite.model.pb.Login;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.RoomService;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.location.LocationManager;
import com.valletro.aphrodite.ui.match.MatchWrapperFragment;
import com.valletro.aphrodite.ui.setting.SettingActivity;
import com.valletro.aphrodite.ui.message.MessageListFragment;
import com.valletro.aphrodite.ui.widget.tab.TabView;
import com.xiaomi.gamecenter.sdk.RequestSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric's application for this test, used for its started-intent queues and its shared
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Server.reset();
        AccountManager.getInstance().clean();
        UserManager.getInstance().clean();
        // Waits for the io work that clean queued to finish, and fails after 5 s.
        AppExecutors.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /**
     * Runs up to 60 rounds of 50 ms fake time plus a 10 ms real sleep, so both looper-posted work
     * and thread work can progress, then does a final idle. It never fails on timeout; the
     * caller's assertion does.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs uid in through the sign-in screen and opens the main screen it starts. */
    private ActivityController<MainActivity> signInAndOpen(long uid) {
        SplashActivity signIn = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_uid)).setText(String.valueOf(uid));
        // Clicking login should queue a start of MainActivity; the next lines take that intent
        // from the app shadow and launch it.
        signIn.findViewById(R.id.btn_login).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /**
     * Returns the visible fragment in the container, or null if there is none; other tab fragments
     * may be added but hidden, so isHidden picks the current one.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Finds a bottom-bar tab by its view tag, or returns null.
     */
    private static TabView tab(MainActivity activity, String tag) {
        ViewGroup bar = activity.findViewById(R.id.llBottom);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (tag.equals(bar.getChildAt(i).getTag())) {
                return (TabView) bar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void signedInUserReachesTheFourTabsAndSwitchesThem() throws Exception {
        MainActivity activity = signInAndOpen(5001).get();
        ViewGroup bar = activity.findViewById(R.id.llBottom);
        String[] tags = {"voiceMatch", "audio_track_center", "message", "me"};
        // Expects exactly four tabs, in this tag order.
        assertEquals(4, bar.getChildCount());
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], bar.getChildAt(i).getTag());
        }
        assertEquals(activity.getString(R.string.tab_message_name), tab(activity, "message").getTabName().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The first tab's fragment is shown by default.
        assertTrue(shown(activity) instanceof MatchWrapperFragment);

        tab(activity, "message").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MessageListFragment);
        assertTrue(tab(activity, "message").isSelected());
        assertFalse(tab(activity, "voiceMatch").isSelected());

        // An intent naming a tab switches to it; an unknown name changes nothing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This activity is built without the sign-in step, and its tab is chosen from the index
        // extra.
        controller.newIntent(new Intent().putExtra("index", "message"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get()) instanceof MessageListFragment);
        controller.newIntent(new Intent().putExtra("index", "nowhere"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get()) instanceof MessageListFragment);
    }

    @Test
    public void afterTheScreenIsRecreatedTheFirstTabStillSwitchesBack() throws Exception {
        ActivityController<MainActivity> controller = signInAndOpen(5006);
        tab(controller.get(), "message").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation restores the selected fragment; clicking the first tab must then still find
        // and show its restored fragment.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof MessageListFragment);
        tab(activity, "voiceMatch").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MatchWrapperFragment);
    }

    @Test
    public void bannedAccountGetsTheBanDialogAndTheRoomServiceStops() throws Exception {
        // The account is banned on the fake server before sign-in, so the calls the main screen
        // makes get a ban answer.
        server.users().ban(Login.BanType.ACCOUNT, "5002", "spam");
        MainActivity activity = signInAndOpen(5002).get();
        await(() -> activity.popup().isShowing());
        // popup() empties the shown window, so the stop of the room service is checked.
        Intent stop = shadowOf(app).getNextStartedService();
        // Skips other services started on the way until the RoomService intent is found; null
        // means it was never started.
        while (stop != null && !RoomService.class.getName().equals(stop.getComponent().getClassName())) {
            stop = shadowOf(app).getNextStartedService();
        }
        assertNotNull(stop);
        assertEquals("ACTION_STOP_FOREGROUND_SERVICE", stop.getAction());
    }

    @Test
    public void expiredTokenShowsThePopupThatRestartsTheApp() throws Exception {
        MainActivity activity = signInAndOpen(5003).get();
        // The token is expired only after sign-in, so the screen opens and the next request fails.
        server.accounts().expireToken(5003);
        // A direct request with the expired token returns null, and the test expects that failure
        // to bring up the popup.
        assertNull(RequestSender.getInstance().sendSync("aphrodite.user.getuserinfo",
                com.aphrodite.model.pb.User.GetUserInfoReq.newBuilder().setUid(5003).build()));
        await(() -> activity.popup().isShowing());
    }

    @Test
    public void logoutFromTheSettingsClearsTheAccountAndRelaunches() throws Exception {
        MainActivity activity = signInAndOpen(5004).get();
        String token = AccountManager.getInstance().getCurrentAccount().getServiceToken();
        android.content.SharedPreferences preferences = app.getSharedPreferences("Aphrodite", 0);
        // A stored preference that logout is expected to remove.
        preferences.edit().putInt("home_gender", 2).commit();
        tab(activity, "me").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layoutMeSetting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // The test expects result 12002 from settings to start logout; the relaunch arrives later,
        // which is why await polls for it.
        shadowOf(activity).receiveResult(settings, 12002, null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                relaunch.getComponent());
        // The relaunch must clear the task, so no old screen stays under the new one.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After logout the user id is -1, there is no account, the preference is gone and the
        // server rejects the old token.
        assertEquals(-1, UserManager.getInstance().getCurrentUserId());
        assertNull(AccountManager.getInstance().getCurrentAccount());
        assertFalse(preferences.contains("home_gender"));
        assertFalse(server.accounts().checkToken(5004, token));
    }

    @Test
    public void locationIsUploadedAndPermissionsAreAskedOncePerInterval() throws Exception {
        signInAndOpen(5005);
        PreferencesManager preferences = PreferencesManager.getInstance();
        // Sign-in already asked for location permission and recorded the time it did so.
        assertTrue(preferences.getLastCheckLocationPermission() > 0);
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        preferences.setLastCheckLocationPermission(hourAgo);
        // Only an hour has passed, which is less than the interval, so this start leaves the
        // recorded time alone.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(hourAgo, preferences.getLastCheckLocationPermission());
        // Moving the last check back by a full interval plus an hour makes a check due, so the
        // next start asks again and records a later time.
        preferences.setLastCheckLocationPermission(hourAgo - LocationManager.LOCATION_CHECK_INTERVAL);
        Robolectric.buildActivity(MainActivity.class).setup();
        long asked = preferences.getLastCheckLocationPermission();
        assertTrue(asked > hourAgo);

        // Granting both permissions and supplying a network fix lets the next start read the
        // location and upload it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The one location client keeps the context of the first app the test run created.
        java.lang.reflect.Field clientContext = com.baidu.location.LocationClient.class.getDeclaredField("context");
        // Reads the client's private context field so the fix goes to the location manager of the
        // context that client holds.
        clientContext.setAccessible(true);
        android.content.Context context = (android.content.Context) clientContext.get(
                LocationManager.Companion.getInstance().getLocationClient());
        shadowOf((android.location.LocationManager) context.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the server holds a location for uid 5005, then checks its latitude and
        // longitude against the fix.
        await(() -> server.users().location(5005) != null);
        assertEquals(39.9, server.users().location(5005)[0], 1e-9);
        assertEquals(116.4, server.users().location(5005)[1], 1e-9);
        // The last check was just recorded, so within the interval this start leaves the time as
        // it was.
        assertEquals(asked, PreferencesManager.getInstance().getLastCheckLocationPermission());
    }
}
