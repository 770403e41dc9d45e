/*
 * Implements AccountDao on top of a RoomDatabase: the constructor builds one insert adapter, one
 * update adapter and one shared delete statement, and the three write methods reuse them. Each
 * write runs its statement inside a transaction on __db and marks it successful only after the
 * statement returns, so an exception ends the transaction without committing. getAccountSync reads
 * at most one row of the account table into a new Account, or returns null when the table is
 * empty. Both adapters bind the same nine columns in this order: userId, authType, serviceToken,
 * serviceKey, passToken, loginStatus, openId, session, h5serviceToken.
 */
package com.valletro.aphrodite.common.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valletro.aphrodite.common.data.model.Account;

public final class AccountDao_Impl implements AccountDao {
    /**
     * Database handle used by all four methods for transactions, queries and the
     * suspending-transaction check.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;
    private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AccountDao_Impl(RoomDatabase database) {
        this.__db = database;
        // INSERT OR REPLACE means an Account whose userId already exists overwrites that row
        // instead of failing.
        this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Account` (`userId`,`authType`,`serviceToken`,`serviceKey`,`passToken`,`loginStatus`,`openId`,`session`,`h5serviceToken`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account value) {
                // Slot numbers must follow the column list in createQuery; userId, authType and
                // loginStatus are primitives and are always bound with bindLong.
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getAuthType());
                // A null string field goes through bindNull so the column stores SQL NULL; the
                // same check repeats for every nullable text column.
                if (value.getServiceToken() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getServiceToken());
                }
                if (value.getServiceKey() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getServiceKey());
                }
                if (value.getPassToken() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPassToken());
                }
                // Slot 6 follows the query's column order, where passToken comes before
                // loginStatus.
                statement.bindLong(6, value.getLoginStatus());
                if (value.getOpenId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getOpenId());
                }
                if (value.getSession() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSession());
                }
                if (value.getH5serviceToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getH5serviceToken());
                }
            }
        };
        // UPDATE OR REPLACE lets a constraint conflict replace the clashing row; the WHERE clause
        // selects the row by userId.
        this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `Account` SET `userId` = ?,`authType` = ?,`serviceToken` = ?,`serviceKey` = ?,`passToken` = ?,`loginStatus` = ?,`openId` = ?,`session` = ?,`h5serviceToken` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account value) {
                // Slot 1 writes userId, and slot 10 binds the same value for the WHERE clause, so
                // this update never changes a row's key.
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getAuthType());
                if (value.getServiceToken() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getServiceToken());
                }
                if (value.getServiceKey() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getServiceKey());
                }
                if (value.getPassToken() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPassToken());
                }
                statement.bindLong(6, value.getLoginStatus());
                if (value.getOpenId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getOpenId());
                }
                if (value.getSession() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSession());
                }
                if (value.getH5serviceToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getH5serviceToken());
                }
                // Tenth placeholder is the WHERE userId value.
                statement.bindLong(10, value.getUserId());
            }
        };
        // Compiled once and handed out through acquire and release; it deletes every row
        // regardless of userId.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM account";
            }
        };
    }

    @Override
    public final long insertAccount(Account account) {
        // Guards against this blocking call running inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid of the row that was written.
            long _result = this.__insertionAdapterOfAccount.insertAndReturnId(account);
            this.__db.setTransactionSuccessful();
            // Returning inside try still runs the finally block, which commits because
            // setTransactionSuccessful has already been called.
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final int updateAccount(Account account) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with that userId exists, 0
            // when none does, and no row is inserted in that case.
            int _total = 0 + this.__updateAdapterOfAccount.handle(account);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken before the transaction opens and is released in finally after
        // endTransaction, so it goes back to the shared pool even if the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public final Account getAccountSync() {
        String _sql = "SELECT `Account`.`userId` AS `userId`, `Account`.`authType` AS `authType`, `Account`.`serviceToken` AS `serviceToken`, `Account`.`serviceKey` AS `serviceKey`, `Account`.`passToken` AS `passToken`, `Account`.`loginStatus` AS `loginStatus`, `Account`.`openId` AS `openId`, `Account`.`session` AS `session`, `Account`.`h5serviceToken` AS `h5serviceToken` FROM account LIMIT 1";
        // Zero arguments because the query has no placeholders.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Account account = null;
        // false means the cursor is used as returned rather than copied, and null means no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each lookup throws if the column is missing, so a schema mismatch fails loudly
            // instead of reading the wrong column.
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
            int _cursorIndexOfServiceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceToken");
            int _cursorIndexOfServiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceKey");
            int _cursorIndexOfPassToken = CursorUtil.getColumnIndexOrThrow(_cursor, "passToken");
            int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "loginStatus");
            int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
            int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            int _cursorIndexOfH5serviceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "h5serviceToken");
            // On an empty table moveToFirst is false and account stays null; with several rows,
            // LIMIT 1 without ORDER BY leaves the choice of row to SQLite.
            if (_cursor.moveToFirst()) {
                account = new Account();
                account.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                account.setAuthType(_cursor.getInt(_cursorIndexOfAuthType));
                // getString returns null for a NULL column, so nullable text fields come back as
                // null just as they were bound.
                account.setServiceToken(_cursor.getString(_cursorIndexOfServiceToken));
                account.setServiceKey(_cursor.getString(_cursorIndexOfServiceKey));
                account.setPassToken(_cursor.getString(_cursorIndexOfPassToken));
                account.setLoginStatus(_cursor.getInt(_cursorIndexOfLoginStatus));
                account.setOpenId(_cursor.getString(_cursorIndexOfOpenId));
                account.setSession(_cursor.getString(_cursorIndexOfSession));
                account.setH5serviceToken(_cursor.getString(_cursorIndexOfH5serviceToken));
            }
        } finally {
            // The cursor is closed before the query object is released back to its pool, on both
            // normal and exceptional exit.
            _cursor.close();
            _statement.release();
        }
        return account;
    }
}
