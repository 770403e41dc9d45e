package com.valletro.aphrodite.common.data.manager;

import com.valletro.aphrodite.common.data.db.AppDatabase;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.model.Account;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 账号信息 manager.
 */
public class AccountManager {
    private final AtomicReference<Account> atomicAccount = new AtomicReference<>(null);

    static class Holder {
        private static final AccountManager INSTANCE = new AccountManager();

        private Holder() {
        }
    }

    private AccountManager() {

    }

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取当前 account.
     *
     * @return Account
     */
    public Account getCurrentAccount() {
        // Loads lazily from the database once; compareAndSet keeps a value another thread stored
        // in the meantime instead of overwriting it.
        if (atomicAccount.get() == null) {
            atomicAccount.compareAndSet(null, getCurrentAccountFromDb());
        }
        return atomicAccount.get();
    }

    /**
     * 获取db保存的account.
     *
     * @return Account
     */
    public Account getCurrentAccountFromDb() {
        AppDatabase appDatabase = DatabaseManager.getInstance().getAppDatabase();
        if (appDatabase != null) {
            return appDatabase.accountDao().getAccountSync();
        }
        return null;
    }

    /**
     * Returns -1 when no account is in memory or in the database.
     */
    public long getUserId() {
        Account account = getCurrentAccount();
        if (account == null) {
            return -1;
        }
        return account.getUserId();
    }

    /**
     * 更新 current account.
     *
     * @param account Account
     * @return db insert return value
     */
    public long updateCurrentAndDbAccount(Account account) {
        // The in-memory account changes before the database write, so readers see the new account
        // even if the insert returns 0 because no database exists.
        atomicAccount.getAndSet(account);
        return updateCurrentAccountForDb(account);
    }

    /**
     * 设置 current account.
     *
     * @param account Account
     */
    public void setCurrentAccount(Account account) {
        atomicAccount.getAndSet(account);
    }


    /**
     * 更新 account for db .
     *
     * @param account Account
     * @return db insert return value
     */
    public long updateCurrentAccountForDb(Account account) {
        AppDatabase appDatabase = DatabaseManager.getInstance().getAppDatabase();
        if (appDatabase != null) {
            return appDatabase.accountDao().insertAccount(account);
        }
        return 0;
    }

    /**
     * The database rows are deleted before memory is cleared, so no getCurrentAccount call (e.g.
     * a re-login observer of the ending session) can reload the old account from the database.
     */
    public void clean() {
        clearDbAccount();
        atomicAccount.getAndSet(null);
    }

    public void clearDbAccount() {
        AppDatabase appDatabase = DatabaseManager.getInstance().getAppDatabase();
        if (appDatabase != null) {
            appDatabase.accountDao().deleteAll();
        }
    }

}
