/*
 * Maps User objects to and from the User table through Room. The constructor prepares an insert
 * adapter, an update adapter and a reusable clear-all statement over the given database. Both
 * writes run inside their own transaction and commit only if the adapter returns normally.
 * birthday is written as a long through DbTypeConverters.fromDate and read back through
 * DbTypeConverters.fromTimestam, so both conversions must agree on the format. getUserSync reads
 * at most one row and fills a User through its setters. Rows are removed only through deleteAll.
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

import com.valletro.aphrodite.common.data.db.DbTypeConverters;
import com.valletro.aphrodite.common.data.model.User;

public final class UserDao_Impl implements UserDao {
  /**
   * Database that the adapters, the shared statement and the read query all run against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes inserting a User whose id already exists overwrite the whole row, so
        // insertUser also serves as a full save.
        return "INSERT OR REPLACE INTO `User` (`id`,`nickname`,`gender`,`location`,`birthday`,`signature`,`avatar`,`status`,`createTs`,`updateTs`,`phone`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Parameter order must match the column list above: id, nickname, gender, location,
        // birthday, signature, avatar, status, createTs, updateTs, phone.
        stmt.bindLong(1, value.getId());
        // String columns pass through bindNull when null, since bindString does not take null;
        // numeric fields are bound directly.
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        stmt.bindLong(3, value.getGender());
        if (value.getLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocation());
        }
        // birthday is stored as the long returned by DbTypeConverters.fromDate, never as text.
        stmt.bindLong(5, DbTypeConverters.fromDate(value.getBirthday()));
        if (value.getSignature() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSignature());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getCreateTs());
        stmt.bindLong(10, value.getUpdateTs());
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included, and the row is matched by the old id in
        // parameter 12.
        return "UPDATE OR REPLACE `User` SET `id` = ?,`nickname` = ?,`gender` = ?,`location` = ?,`birthday` = ?,`signature` = ?,`avatar` = ?,`status` = ?,`createTs` = ?,`updateTs` = ?,`phone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getId());
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        stmt.bindLong(3, value.getGender());
        if (value.getLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocation());
        }
        stmt.bindLong(5, DbTypeConverters.fromDate(value.getBirthday()));
        if (value.getSignature() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSignature());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getCreateTs());
        stmt.bindLong(10, value.getUpdateTs());
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        // Binding the same id here as in parameter 1 keeps the row's key unchanged while all other
        // fields are replaced.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every User row in one statement; the lowercase name still reaches the User table,
        // since SQLite table names are case-insensitive.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public long insertUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      final long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      // Marking success before endTransaction commits; if the adapter throws, this is skipped and
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the count of rows changed, so a User whose id matches no row yields 0.
      _total += __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction before releasing keeps the statement in use until the delete is
      // finished, and finally returns it even on failure.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public User getUserSync() {
    // LIMIT 1 means only the first row is read even if the table holds several users.
    final String _sql = "SELECT `User`.`id` AS `id`, `User`.`nickname` AS `nickname`, `User`.`gender` AS `gender`, `User`.`location` AS `location`, `User`.`birthday` AS `birthday`, `User`.`signature` AS `signature`, `User`.`avatar` AS `avatar`, `User`.`status` AS `status`, `User`.`createTs` AS `createTs`, `User`.`updateTs` AS `updateTs`, `User`.`phone` AS `phone` FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if a column is absent, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateTs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTs");
      final int _cursorIndexOfUpdateTs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTs");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final User _result;
      // An empty table leaves the cursor with no first row, and the method returns null instead of
      // an empty User.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final int _tmpGender;
        // gender and status are read with getInt, although they were written through bindLong.
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.setLocation(_tmpLocation);
        // The stored long goes back through DbTypeConverters.fromTimestam to rebuild birthday, the
        // reverse of the fromDate call used when writing.
        _result.setBirthday(DbTypeConverters.fromTimestam(_cursor.getLong(_cursorIndexOfBirthday)));
        final String _tmpSignature;
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        _result.setSignature(_tmpSignature);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpCreateTs;
        _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        _result.setCreateTs(_tmpCreateTs);
        final long _tmpUpdateTs;
        _tmpUpdateTs = _cursor.getLong(_cursorIndexOfUpdateTs);
        _result.setUpdateTs(_tmpUpdateTs);
        final String _tmpPhone;
        // A NULL phone column reads back as null, matching how insert stored it.
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both on every path, including
      // a failed column lookup.
      _cursor.close();
      _statement.release();
    }
  }
}
