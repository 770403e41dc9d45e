/*
 * Tests what the start passes on: a cold deep link opens its profile after sign-in, an update
 * offer opens once on the main screen, ban and kick-out popups sign the user out, and the first
 * main screen asks for permissions in turn. The helpers chain launch intent, startLauncher, signIn
 * and open, each handing the next the intent the previous screen started. Intents come from the
 * shadow application's started-activity queue, where each read removes one, so the order of the
 * calls matters. setUp resets the server and clears the account and user before each test.
 */
package com.valletro.aphrodite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aphrodite.model.pb.Login;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.router.AphroditeRouterActivity;
import com.valletro.aphrodite.common.widget.BaseDialog;
import com.valletro.aphrodite.ui.MainActivity;
import com.valletro.aphrodite.ui.SplashActivity;
import com.valletro.aphrodite.ui.user.NewUserProfileActivity;
import com.valletro.upgrade.aphrodite.UpgradeTool;
import com.valletro.upgrade.aphrodite.activity.UpdateActivity;
import com.valletro.upgrade.aphrodite.event.UpdateEvent;
import com.xiaomi.gamecenter.sdk.AppVersion;
import com.xiaomi.gamecenter.sdk.PreferenceStore;
import com.xiaomi.gamecenter.sdk.RequestSender;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.AccountService;
import server.Server;
import server.WebServer;

/** What the start hands on: a relaunched link, the update offer, ban and kick-out, permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartHandOffTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Server.reset();
        AccountManager.getInstance().clean();
        UserManager.getInstance().clean();
        // Waits up to 5 seconds for an empty task on the io executor, so work queued there by the
        // clean calls has had its turn before the test starts.
        AppExecutors.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        WebServer.stop();
        // The update offer is a sticky event; removing it keeps it from reaching a main screen in
        // a later test.
        EventBus.getDefault().removeStickyEvent(UpdateEvent.class);
    }

    /**
     * Runs up to 150 rounds of 50 ms looper time plus 10 ms real sleep, at most about 7.5 s
     * simulated and 1.5 s real. On timeout it returns quietly and leaves the failure to the
     * caller's assertion; the final idle runs whatever is left queued.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent launch() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next started activity of that class, skipping others (e.g. permission requests). */
    private Intent started(Class<?> activity) {
        Intent intent;
        // Each read removes the intent from the queue, so intents of other classes skipped here
        // are gone for later calls; null means no match.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the launcher with the intent, agrees to the consent if asked, and gives the splash. */
    private Intent startLauncher(Intent intent) {
        // Cleared so that the latest dialog can only come from this launch; with consent already
        // given none shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashOneActivity.class, intent).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The instanceof check also covers the case of no dialog at all.
        if (consent instanceof BaseDialog && consent.isShowing()) {
            consent.findViewById(R.id.btn_positive).performClick();
        }
        return started(SplashActivity.class);
    }

    /** Signs uid in on the sign-in screen of the splash and gives the main screen it opens. */
    private Intent signIn(Intent splash, long uid) {
        SplashActivity signIn = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ((EditText) signIn.findViewById(R.id.et_uid)).setText(String.valueOf(uid));
        // If sign-in is refused no MainActivity starts and this returns null.
        signIn.findViewById(R.id.btn_login).performClick();
        return started(MainActivity.class);
    }

    private MainActivity open(Intent main) {
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Only a popup that is still showing counts, so a dismissed one reads as null.
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The title of the popup that shows once it shows. */
    private String popupTitle() throws InterruptedException {
        await(() -> shownPopup() != null);
        // If the await times out, shownPopup is null and this throws instead of returning a title.
        return ((TextView) shownPopup().getContentView().findViewById(R.id.tvTitle)).getText().toString();
    }

    private void confirmPopup() {
        shownPopup().getContentView().findViewById(R.id.btnPositive).performClick();
        // Idling runs the work that the confirm click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start shows the sign-in screen instead of the main screen. */
    private void assertNextStartSignsIn() {
        // With no stored account the new splash stays open on its uid field and starts no main
        // screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, startLauncher(launch())).setup().get();
        assertFalse(splash.isFinishing());
        assertNotNull(splash.findViewById(R.id.et_uid));
        assertNull(started(MainActivity.class));
        assertNull(AccountManager.getInstance().getCurrentAccountFromDb());
    }

    @Test
    public void coldLinkToAProfileOpensItAfterTheStart() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aphrodite://aphrodite/enter_user_profile?uid=77"));
        // The router activity finishes at once and relaunches the launcher, which carries the link
        // on to after the sign-in.
        assertTrue(Robolectric.buildActivity(AphroditeRouterActivity.class, link).setup().get().isFinishing());
        Intent relaunch = started(SplashOneActivity.class);

        open(signIn(startLauncher(relaunch), 6001));

        Intent profile = started(NewUserProfileActivity.class);
        assertNotNull(profile);
        // The profile intent carries uid 77 from the link's query; 0 would mean the extra is
        // missing.
        assertEquals(77, profile.getLongExtra("user_id", 0));
    }

    @Test
    public void updateOfferedAtStartOpensOnTheMainScreen() throws Exception {
        // Main screens of earlier tests are never destroyed and stay subscribed to the one bus; a
        // fresh bus leaves the offer to the main screen of this start.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static default instance makes the next EventBus.getDefault() build a new
        // bus.
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        WebServer web = WebServer.start();
        web.reset();
        // versionCode + 1 makes the offered version newer than the running app, so it is offered.
        web.offerVersion(AppVersion.versionCode + 1, "9.9.9", "http://127.0.0.1/app.apk", "新版本");
        // The start's check as App.onCreate makes it: the app was made before the update server ran.
        UpgradeTool.Builder builder = new UpgradeTool.Builder();
        builder.autoCheck = true;
        UpgradeTool.init(app, builder.build());
        // The check is done once it records "last_upgrade_check" in the SDK's preference file.
        await(() -> app.getSharedPreferences(PreferenceStore.FILE, Context.MODE_PRIVATE).contains("last_upgrade_check"));

        open(signIn(startLauncher(launch()), 6002));

        Intent update = started(UpdateActivity.class);
        assertNotNull(update);
        UpdateActivity offer = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals("新版本", ((TextView) offer.findViewById(R.id.tvUpdateMessage)).getText().toString());
        // Offered once: the next main screen does not open it again.
        open(new Intent(app, MainActivity.class));
        // A second main screen in the same app starts no UpdateActivity.
        assertNull(started(UpdateActivity.class));
    }

    @Test
    public void banConfirmLeavesTheSignInAndSigningInAgainIsBannedAgain() throws Exception {
        // Account 6003 is banned on the server before it signs in.
        server.users().ban(Login.BanType.ACCOUNT, "6003", "spam");
        open(signIn(startLauncher(launch()), 6003));
        String ban = popupTitle();
        // The title is kept so the second sign-in can be compared against it.
        assertFalse(ban.isEmpty());
        confirmPopup();
        // Confirming the ban popup clears the current account.
        assertNull(AccountManager.getInstance().getCurrentAccount());

        assertNextStartSignsIn();

        open(signIn(startLauncher(launch()), 6003));
        // Signing in again with the same uid shows the same ban title.
        assertEquals(ban, popupTitle());
    }

    @Test
    public void kickOutConfirmLeavesTheSignIn() throws Exception {
        open(signIn(startLauncher(launch()), 6004));
        // The account signs in elsewhere: the server takes only the newer token.
        AccountService.signIn(6004);

        // Reopened, the app logs in with its stored, now refused token.
        Robolectric.buildActivity(SplashActivity.class, startLauncher(launch())).setup();
        Intent main = started(MainActivity.class);
        // The main screen is opened only once the request layer has seen the refusal, so the
        // kick-out popup has something to show.
        await(() -> RequestSender.getInstance().isKickedOut());
        MainActivity kickedOut = open(main);
        assertEquals(kickedOut.getString(R.string.account_kick_out), popupTitle());
        confirmPopup();

        assertNextStartSignsIn();
    }

    @Test
    public void firstMainScreenAsksLocationThenStorageAndGrantingBothKeepsItOpen() throws Exception {
        // A first start: the location was never asked (the app's preferences outlive a test here).
        PreferencesManager.getInstance().setLastCheckLocationPermission(-1);
        MainActivity main = open(signIn(startLauncher(launch()), 6005));
        // Idling runs the main screen's posted work, which sends the first permission request.
        shadowOf(Looper.getMainLooper()).idle();

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is asked first, as both fine and coarse in that order.
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        grant(main, location);

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The storage request follows only after the location request is granted.
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        grant(main, storage);

        assertFalse(main.isFinishing());
        Dialog refused = ShadowDialog.getLatestDialog();
        // Either no dialog was shown, or the latest one is already closed.
        assertTrue(refused == null || !refused.isShowing());
    }

    /** Grants the request in flight and answers it as Android does. */
    private void grant(MainActivity activity, String... permissions) {
        // Drains the queue and keeps the last permission request; it stays null if none was
        // started.
        Intent request = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                request = intent;
            }
        }
        shadowOf(app).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Delivers the result the way the platform's permission screen does, with the names and an
        // all-granted result array as extras.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
