/*
 * Checks sign-in against the in-process test Server. LoginSdk.login stores an account, and the
 * stored uid, service key and token are then passed to agi.a().a(...) to open a MiLink session,
 * whose state is polled through agi.a().b(). setUp resets the server and the database, clears the
 * current account, and initialises LoginSdk and MiLinkClient; tearDown closes MiLinkClient, so
 * each test starts signed out with no open session. The tests cover re-login of a dropped session,
 * the IM channel following the session, refused and stale tokens, and the companion role read from
 * the server.
 */
package com.valletro.aphrodite.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mi.milink.sdk.client.MiLinkClient;
import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.manager.UserRoleManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.rpc.msg.MiMsgCallback;
import com.xiaomi.gamecenter.sdk.MiMsgManager;
import com.xiaomi.gamecenter.sdk.agi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Fresh for each test; tests seed users, push messages and toggle skills through it.
     */
    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = Server.reset();
        DatabaseManager.getInstance().init(app);
        // Clearing the current account here means no test inherits a signed-in user from an
        // earlier one.
        AccountManager.getInstance().setCurrentAccount(null);
        LoginSdk.init(app);
        // The same agi.a() instance given here is the one the tests later call a(...), b() and d()
        // on.
        MiLinkClient.init(agi.a());
    }

    @After
    public void tearDown() {
        // Closing per test means no session carries over; the refused sign-in test expects
        // getUid() to be 0.
        MiLinkClient.close();
    }

    /**
     * Polls up to 100 rounds of 20 ms (about 2 s) until the value is Boolean.TRUE, idling the main
     * looper each round so posted work runs. Boolean.TRUE.equals also copes with a null value, and
     * on timeout it returns quietly so the caller's assertion reports the failure.
     */
    private static void waitForLogin() throws InterruptedException {
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(agi.a().b().getValue()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedInAccountIsKeptAndOpensTheSession() throws Exception {
        Account account = LoginSdk.login(2024);
        // Only the in-memory account is dropped, so the assertions below check that user 2024 and
        // its token come back from what was kept.
        AccountManager.getInstance().setCurrentAccount(null);
        Account stored = AccountManager.getInstance().getCurrentAccount();
        assertEquals(2024, stored.getUserId());
        assertEquals(account.getServiceToken(), stored.getServiceToken());

        // The session is opened with the stored values, the uid passed as a string and a null last
        // argument.
        agi.a().a(RuntimeEnvironment.getApplication(), String.valueOf(stored.getUserId()),
                stored.getServiceKey(), stored.getServiceToken(), null);
        waitForLogin();
        assertEquals(2024, MiLinkClient.getUid());
        assertTrue(agi.a().b().getValue());

        // The app logs a dropped session in again while the account is stored.
        agi.a().d();
        waitForLogin();
        assertTrue(agi.a().b().getValue());
        // With both the database row and the in-memory account cleared, the same d() call is
        // expected to leave the value false, so re-login depends on a kept account.
        AccountManager.getInstance().clearDbAccount();
        AccountManager.getInstance().setCurrentAccount(null);
        agi.a().d();
        // A single idle rather than waitForLogin, which would spend its full 2 s waiting for a
        // true that should never come.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agi.a().b().getValue());
    }

    @Test
    public void theSessionLoginOpensTheImChannelAndTheLogoutClosesIt() throws Exception {
        // The server-side nickname "Kai" is what the loop below waits to see on the local user.
        server.users().put(com.aphrodite.model.pb.User.UserInfo.newBuilder().setUid(2025).setNickname("Kai").build());
        User user = new User();
        user.setId(2025);
        // The local user starts with an id only, so its nickname differs from "Kai" until the
        // profile is fetched.
        UserManager.getInstance().setCurrentUser(user);
        List<MiMessage> received = new ArrayList<>();
        // Every incoming message is collected so the count can be compared before and after
        // sign-out.
        MiMsgManager.getInstance().registerCallback(new MiMsgCallback() {
            @Override
            public void onMessageReceived(MiMessage message) {
                received.add(message);
            }

            @Override
            public void onMessageSendFailed(MiMessage message) {
            }

            @Override
            public void onMessageSendSuccess(MiMessage message, int retCode) {
            }
        });
        Account account = LoginSdk.login(2025);
        agi.a().a(RuntimeEnvironment.getApplication(), "2025", account.getServiceKey(), account.getServiceToken(), null);
        // The profile is taken after the channel opened.
        for (int i = 0; i < 100 && !"Kai".equals(UserManager.getInstance().getCurrentUser().getNickname()); i++) {
            // Sleeps only, without idling the main looper; gives up after about 2 s.
            Thread.sleep(20);
        }
        // From uid 300 to 2025; exactly one delivery is expected as soon as sendText returns.
        server.messages().sendText(300, 2025, "hello");
        assertEquals(1, received.size());

        AccountManager.getInstance().clearDbAccount();
        AccountManager.getInstance().setCurrentAccount(null);
        // After the account is cleared and d() runs, a second message must not arrive, so the
        // count stays at one.
        agi.a().d();
        server.messages().sendText(300, 2025, "still there?");
        assertEquals(1, received.size());
    }

    @Test
    public void refusedSignInKeepsNoAccountAndStaleTokensOpenNoSession() throws Exception {
        // Uid 0 is expected to be refused: login returns null and getUserId reports -1.
        assertNull(LoginSdk.login(0));
        assertEquals(-1, AccountManager.getInstance().getUserId());

        Account account = LoginSdk.login(7);
        // A second login for uid 7 is made and its result dropped; the first account's token is
        // then expected to open no session, leaving getUid() at 0.
        LoginSdk.login(7);
        agi.a().a(RuntimeEnvironment.getApplication(), "7", account.getServiceKey(), account.getServiceToken(), null);
        // A fixed wait rather than polling, since the expected outcome is that nothing changes.
        Thread.sleep(200);
        assertEquals(0, MiLinkClient.getUid());
    }

    @Test
    public void companionRoleComesFromTheServer() throws Exception {
        Account account = LoginSdk.login(9);
        // Logs in through MiLinkClient directly with the token, without agi.a().a(...).
        assertTrue(MiLinkClient.login(9, account.getServiceToken()));
        User user = new User();
        user.setId(9);
        UserManager.getInstance().setCurrentUser(user);
        List<Boolean> changes = new ArrayList<>();
        UserRoleManager roles = UserRoleManager.getInstance();
        // Each role change reported to the listener is appended in order.
        roles.register(changes::add);
        server.skills().setDisplaying(9, true);
        // The Sync call lets the role be read right after it.
        roles.requestCurrentIsServerProviderSync();
        assertTrue(roles.isCurrentServerProvider());
        // A second request with unchanged server state; the assertions below tolerate repeated
        // notifications.
        roles.requestCurrentIsServerProviderSync();
        server.skills().setDisplaying(9, false);
        roles.requestCurrentIsServerProviderSync();
        assertFalse(roles.isCurrentServerProvider());
        // The last entry must be false and a true must appear earlier, so [true, false] and [true,
        // true, false] both pass.
        assertEquals(changes.size() - 1, changes.lastIndexOf(false));
        assertTrue(changes.contains(true));
    }
}
