/*
 * Exercises UserManager against the fake Server and the real DatabaseManager. Before each test it
 * cleans the manager, drains the io executor, resets the server and reinitialises MiLinkClient.
 * Each test then signs in a local user and checks what clean or refreshBusinessInfo leave behind.
 * Stored-user writes and the business-info request are awaited through AppExecutors.ioExecutor, so
 * flush queues an empty task and waits until the work queued before it has run.
 */
package com.valletro.aphrodite.common.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aphrodite.model.pb.User.UserInfo;
import com.aphrodite.model.pb.User.UserLevel;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private static final long ME = 42L;

    @Before
    public void setUp() throws Exception {
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // clean runs before flush so its queued delete of any stored user completes before this
        // test's data goes in.
        UserManager.getInstance().clean();
        flush();
        Server.reset();
        MiLinkClient.init(null);
    }

    private static void flush() throws Exception {
        // Fails with a TimeoutException if the executor does not reach the empty task within 5 s.
        AppExecutors.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /**
     * Logs uid into MiLinkClient with a token the server issues, then makes a local user with
     * fixed profile fields current and queues its database write.
     */
    private static void signIn(long uid) {
        MiLinkClient.login(uid, Server.get().accounts().signIn(uid));
        User user = new User();
        user.setId(uid);
        user.setNickname("Me");
        user.setAvatar("http://me");
        user.setSignature("hi");
        user.setLocation("Wuhan");
        UserManager.getInstance().updateCurrentAndDbUser(user);
    }

    @Test
    public void afterLogoutTheStoredUserIsNotReadBackBeforeItsDeleteRuns() throws Exception {
        signIn(ME);
        flush();
        // This task waits on the latch and keeps the io executor busy, so the delete that clean
        // queues cannot run yet.
        CountDownLatch busy = new CountDownLatch(1);
        AppExecutors.ioExecutor.execute(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        UserManager.getInstance().clean();
        // Right after clean, with the delete still pending, the current user must already be null
        // and must not be read back from the database.
        assertNull(UserManager.getInstance().getCurrentUser());
        busy.countDown();
        flush();
        // After the latch opens and the queue drains, the user is still null.
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    @Test
    public void refreshBusinessInfoTakesTheServersAnswer() throws Exception {
        // The fake server stores level 12 and number 888 for uid 42.
        Server.get().users().put(UserInfo.newBuilder().setUid(ME)
                .setLevel(UserLevel.newBuilder().setLevel(12)).setLiangNumber(888L).build());
        signIn(ME);

        UserManager.getInstance().refreshBusinessInfo();
        flush();

        assertEquals(12, UserManager.getInstance().getBusinessInfo().getLevel().getLevel());
        UserInfo info = UserManager.getInstance().getUserInfo();
        // getUserInfo combines both sources: uid and nickname come from the local user, and level
        // and number come from the server reply.
        assertEquals(ME, info.getUid());
        assertEquals("Me", info.getNickname());
        assertEquals(888L, info.getLiangNumber());
        assertEquals(12, info.getLevel().getLevel());
    }

    @Test
    public void anUnknownUserGetsNoBusinessInfo() throws Exception {
        signIn(ME);

        UserManager.getInstance().refreshBusinessInfo();
        flush();

        // The server has no record for uid 42, so no business info is set.
        assertNull(UserManager.getInstance().getBusinessInfo());
    }

    @Test
    public void withoutASessionThereIsNoBusinessInfo() throws Exception {
        Server.get().users().put(UserInfo.newBuilder().setUid(ME).build());
        signIn(ME);
        // logoff drops the session after sign-in, so the request gets no answer even though the
        // server knows the user.
        MiLinkClient.logoff();

        UserManager.getInstance().refreshBusinessInfo();
        flush();

        assertNull(UserManager.getInstance().getBusinessInfo());
    }
}
