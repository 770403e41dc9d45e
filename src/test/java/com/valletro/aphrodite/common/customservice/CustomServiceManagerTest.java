/*
 * Checks that opening customer service fetches a token from the server for the signed-in user and
 * hands the user's info to the Unicorn SDK. setUp resets the server and initialises the app
 * context, database, LoginSdk and MiLinkClient, then logs out of Unicorn and configures it. The
 * test signs in uid 52, makes it the current user, opens the service and polls until Unicorn
 * reports an open session before checking the user info it received.
 */
package com.valletro.aphrodite.common.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mi.milink.sdk.client.MiLinkClient;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.valletro.aphrodite.account.auth.LoginSdk;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.agi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceManagerTest {
    private Application app;
    private Server server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        server = Server.reset();
        DatabaseManager.getInstance().init(app);
        LoginSdk.init(app);
        MiLinkClient.init(agi.a());
        // Logging out before configuring means the user info read in the test comes from this
        // test's openCustomService call.
        Unicorn.logout();
        Unicorn.config(app, "key", new YSFOptions(), null);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void theQiYuTokenComesFromTheServerAndSignsTheUserIn() throws Exception {
        // LoginSdk supplies the service token that the MiLinkClient login below needs.
        Account account = LoginSdk.login(52);
        assertTrue(MiLinkClient.login(52, account.getServiceToken()));
        User user = new User();
        user.setId(52);
        user.setAvatar("http://127.0.0.1/a.png");
        UserManager.getInstance().setCurrentUser(user);

        CustomServiceManager.openCustomService(app, "客服", "hello", "");

        // Polls up to 100 times, 20 ms apart with a main-looper idle each time, until a session is
        // open.
        for (int i = 0; i < 100 && Unicorn.openSessionId() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        YSFUserInfo info = Unicorn.userInfo();
        assertNotNull(info);
        assertEquals("52", info.userId);
        // The auth token must be the one the server issued for uid 52.
        assertEquals(server.accounts().qiYuToken(52), info.authToken);
        // The extra data is a JSON string that must carry the uid as a value and the avatar URL.
        assertTrue(info.data.contains("\"value\":\"52\""));
        assertTrue(info.data.contains("http://127.0.0.1/a.png"));
        assertNotNull(Unicorn.openSessionId());
    }
}
