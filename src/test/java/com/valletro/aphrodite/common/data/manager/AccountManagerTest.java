/*
 * Checks how `AccountManager` keeps its in-memory current account in step with the stored one.
 * `updateCurrentAndDbAccount` sets both and returns the user id. Clearing the cached account with
 * `setCurrentAccount(null)` makes the next read load it from the database. `clean()` empties both,
 * and its database work is awaited on the io executor before the checks.
 */
package com.valletro.aphrodite.common.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    @Before
    public void setUp() {
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // `AccountManager` is a process-wide singleton, so the cached account is cleared to keep
        // one test's account from leaking into the next.
        AccountManager.getInstance().setCurrentAccount(null);
    }

    private static Account account(long userId, String serviceToken) {
        Account account = new Account();
        account.setUserId(userId);
        account.setServiceToken(serviceToken);
        return account;
    }

    @Test
    public void returnsTheStoredAccountUntilCleaned() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        // With no account cached or stored, `getUserId` reports -1.
        assertEquals(-1, manager.getUserId());

        assertEquals(42L, manager.updateCurrentAndDbAccount(account(42L, "token")));
        // A fresh start reads the account back from the database.
        manager.setCurrentAccount(null);
        assertEquals(42L, manager.getUserId());
        assertEquals("token", manager.getCurrentAccount().getServiceToken());

        manager.clean();
        // Waits up to five seconds for an empty task on `AppExecutors.ioExecutor` before reading
        // the database, so work that `clean()` queued there earlier gets its turn first.
        AppExecutors.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertNull(manager.getCurrentAccount());
        assertNull(manager.getCurrentAccountFromDb());

        // After signing out, the next user's account is the one returned.
        manager.updateCurrentAndDbAccount(account(43L, "other"));
        manager.setCurrentAccount(null);
        // After signing out and signing in as 43, the reload returns 43, not the earlier 42.
        assertEquals(43L, manager.getUserId());
    }
}
