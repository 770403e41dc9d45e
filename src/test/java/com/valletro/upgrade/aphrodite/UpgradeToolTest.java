/*
 * Tests the upgrade check that UpgradeTool runs when auto-check is on. The WebServer offers a
 * version and records each check request, and the test subscribes itself on the default EventBus
 * to collect UpdateEvents. startWithAutoCheck initialises the tool, waits for a request, then
 * waits a little longer so the reply's handling, stored preferences and events are done before the
 * checks. A newer offer must be stored, stamped with a check time and posted as an event; an older
 * one must leave preferences and events untouched.
 */
package com.valletro.upgrade.aphrodite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valletro.upgrade.aphrodite.event.UpdateEvent;
import com.xiaomi.gamecenter.sdk.AppVersion;
import com.xiaomi.gamecenter.sdk.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.WebServer;

// Without the app's own start, whose set-up this test makes itself.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class UpgradeToolTest {
    private Application app;
    private WebServer web;
    /**
     * Filled by onUpdate; JUnit makes a new instance for each test, so this starts empty every
     * time.
     */
    private final List<UpdateEvent> events = new ArrayList<>();

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = WebServer.start();
        web.reset();
        // Sets AppVersion.versionCode, the installed version that both tests offer above and
        // below.
        AppVersion.init(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        WebServer.stop();
        // Unregistered so a later test's instance is not the one still receiving events.
        EventBus.getDefault().unregister(this);
        // The offer is sticky: left, it would open on the next test's main screen.
        EventBus.getDefault().removeStickyEvent(UpdateEvent.class);
    }

    /**
     * The first loop waits up to 150 rounds for a check request; the second always runs 10 more
     * rounds, so work after the reply finishes before any assertion.
     */
    private void startWithAutoCheck() throws InterruptedException {
        UpgradeTool.Builder builder = new UpgradeTool.Builder();
        builder.autoCheck = true;
        UpgradeTool.init(app, builder.build());
        for (int i = 0; i < 150 && web.upgradeRequests().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The same preference file the tool writes, read back by name.
     */
    private SharedPreferences store() {
        return app.getSharedPreferences(PreferenceStore.FILE, Context.MODE_PRIVATE);
    }

    @Test
    public void anOfferedNewerVersionIsStoredAndOffered() throws Exception {
        // Five above the installed version, so it counts as newer.
        web.offerVersion(AppVersion.versionCode + 5, "9.9.9", "http://127.0.0.1/app.apk", "新版本");

        startWithAutoCheck();

        assertEquals(1, web.upgradeRequests().size());
        // The request reports the installed version code as a string.
        assertEquals(String.valueOf(AppVersion.versionCode), web.upgradeRequests().get(0).getString("versionCode"));
        // Defaults to an empty object, so a missing key fails at getInt and not at parsing.
        JSONObject stored = new JSONObject(store().getString("knights_new_version_info", "{}"));
        assertEquals(AppVersion.versionCode + 5, stored.getInt("versionCode"));
        assertTrue(store().contains("last_upgrade_check"));
        assertEquals(1, events.size());
        // A newer version is posted with this tag and the offer's message.
        assertEquals("first_show_update_dialog", events.get(0).tag);
        assertEquals("新版本", events.get(0).data.message);
    }

    @Test
    public void anOlderVersionIsIgnored() throws Exception {
        web.offerVersion(AppVersion.versionCode - 1, "0.0.1", "http://127.0.0.1/old.apk", "旧版本");

        startWithAutoCheck();

        assertEquals(1, web.upgradeRequests().size());
        // An older offer leaves no stored version info and no check time.
        assertNull(store().getString("knights_new_version_info", null));
        assertFalse(store().contains("last_upgrade_check"));
        assertTrue(events.isEmpty());
    }
}
