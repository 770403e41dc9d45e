/*
 * Walks one app from its launcher through consent, sign-in, relaunch and logout in a single test,
 * and checks in another that sign-in refuses uid 0. Small helpers build the launch intent and the
 * launcher, click a dialog button, and take the next started intent from the shadow application.
 * Each call to next() removes that intent from the queue.
 */
package com.valletro.aphrodite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.LogoutHelper;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.widget.BaseDialog;
import com.valletro.aphrodite.ui.SplashActivity;
import com.xiaomi.gamecenter.sdk.mq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private SplashOneActivity startLauncher() {
        return Robolectric.buildActivity(SplashOneActivity.class, launch()).setup().get();
    }

    private static void click(BaseDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * One app from launch to logout: the app's singletons keep the context they were made with,
     * so the whole start runs in one test.
     */
    @Test
    public void startFromLaunchToLogout() throws Exception {
        // App.onCreate's set-up.
        assertTrue(app instanceof App);
        assertNotNull(DatabaseManager.getInstance().getAppDatabase());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        mq.a();
        mq.a("/home/main").navigation();
        // The first intent started after the navigation call must name MainActivity.
        Intent home = next();
        assertEquals("com.valletro.aphrodite.ui.MainActivity", home.getComponent().getClassName());

        // Refusing the consent closes the app and asks again next time.
        assertEquals(SplashOneActivity.class.getName(), launch().getComponent().getClassName());
        SplashOneActivity refused = startLauncher();
        click((BaseDialog) ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertTrue(refused.isFinishing());
        // A refused consent starts no activity, and the stored permission time stays negative.
        assertNull(next());
        assertTrue(PreferencesManager.getInstance().getLastPermissionTime() < 0);

        // Agreeing stores the time and goes on to the sign-in, then to the main screen.
        SplashOneActivity launcher = startLauncher();
        BaseDialog consent = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        String text = ((TextView) consent.findViewById(R.id.tv_message)).getText().toString();
        // The consent text must name both bracketed documents.
        assertTrue(text.contains("《用户协议》") && text.contains("《隐私政策》"));
        click(consent, R.id.btn_positive);
        // After agreeing, the stored value is 0, where a refusal leaves it negative.
        assertEquals(0, PreferencesManager.getInstance().getLastPermissionTime());
        assertFalse(consent.isShowing());
        Intent splash = next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        SplashActivity signIn = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ((EditText) signIn.findViewById(R.id.et_uid)).setText("4242");
        signIn.findViewById(R.id.btn_login).performClick();
        assertEquals("com.valletro.aphrodite.ui.MainActivity", next().getComponent().getClassName());
        // Sign-in sets the same uid, 4242, in both the account and the user manager.
        assertEquals(4242, AccountManager.getInstance().getUserId());
        assertEquals(4242, UserManager.getInstance().getCurrentUserId());

        // A second launch skips the consent and, with the stored account, the sign-in.
        ShadowDialog.reset();
        startLauncher();
        assertNull(ShadowDialog.getLatestDialog());
        Intent again = next();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        // With the stored account, building the splash alone starts the main screen, with no
        // typing.
        Robolectric.buildActivity(SplashActivity.class, again).setup();
        assertEquals("com.valletro.aphrodite.ui.MainActivity", next().getComponent().getClassName());

        // Logout clears the account, the user and the user's preferences, not the consent.
        PreferencesManager.getInstance().setHomeGender(2);
        LogoutHelper.logout();
        // Waits up to 5 seconds for an empty io task, so the logout's work queued there has had
        // its turn before the stored rows are checked.
        AppExecutors.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertNull(AccountManager.getInstance().getCurrentAccountFromDb());
        assertNull(UserManager.getInstance().getCurrentUserFromDb());
        assertEquals(0, PreferencesManager.getInstance().getHomeGender());
        // The consent time of 0 survives the logout.
        assertEquals(0, PreferencesManager.getInstance().getLastPermissionTime());
    }

    @Test
    public void signInRefusesAnIdThatIsNoUser() {
        // Built with no intent, as a plain sign-in screen.
        SplashActivity signIn = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_uid)).setText("0");
        signIn.findViewById(R.id.btn_login).performClick();
        assertNull(next());
        assertFalse(signIn.isFinishing());
        // A refused id leaves the sign-in screen open, starts nothing, and keeps the account's
        // user id at -1.
        assertEquals(-1, AccountManager.getInstance().getUserId());
    }
}
