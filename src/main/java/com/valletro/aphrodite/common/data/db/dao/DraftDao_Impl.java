/*
 * Stores one draft text per session in the Draft table, keyed by sessionId, through Room. The
 * constructor builds insert, delete and update adapters plus a reusable clear-all statement over
 * the given database. Each write method runs its adapter or statement inside its own transaction.
 * The two reads run plain SELECTs and map each row back into a Draft. Every method does its
 * database work synchronously on the calling thread.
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

import com.valletro.aphrodite.common.data.model.Draft;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿
 */
public final class DraftDao_Impl implements DraftDao {
  /**
   * Database that every adapter and query in this class is bound to; all transactions begin and
   * end on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __deletionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __updateAdapterOfDraft;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a Draft whose sessionId already has a row overwrites that row
        // instead of failing, so insert doubles as save-or-overwrite.
        return "INSERT OR REPLACE INTO `Draft` (`sessionId`,`text`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getSessionId());
        // bindString does not take null, so a null text goes through bindNull and is stored as SQL
        // NULL.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
      }
    };
    this.__deletionAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // Only sessionId is matched, so the text inside the passed Draft has no effect on which
        // row is removed.
        return "DELETE FROM `Draft` WHERE `sessionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getSessionId());
      }
    };
    this.__updateAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // sessionId is both set and matched, with the same value bound to parameters 1 and 3, so
        // the key column keeps its value and only text changes.
        return "UPDATE OR REPLACE `Draft` SET `sessionId` = ?,`text` = ? WHERE `sessionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getSessionId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        stmt.bindLong(3, value.getSessionId());
      }
    };
    // One compiled statement reused across deleteAll calls through acquire and release instead of
    // being prepared each time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM draft";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Draft draft) {
    // Throws if called from inside a suspending Room transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDraft.insertAndReturnId(draft);
      // Marking success before endTransaction is what commits; if the adapter throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a Draft whose sessionId has no row changes nothing and raises no error.
      __deletionAdapterOfDraft.handle(draft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the count of rows changed, so a Draft whose sessionId matches no stored row
      // returns 0.
      _total += __updateAdapterOfDraft.handle(draft);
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
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement is handed back
      // even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Draft> getDraftsSync() {
    // The lowercase table name in FROM still reaches the Draft table, since SQLite table names are
    // case-insensitive.
    final String _sql = "SELECT `Draft`.`sessionId` AS `sessionId`, `Draft`.`text` AS `text` FROM draft";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Draft _item;
        final long _tmpSessionId;
        _tmpSessionId = _cursor.getLong(_cursorIndexOfSessionId);
        final String _tmpText;
        // A NULL text column reads back as null, matching how insert stored it.
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item = new Draft(_tmpSessionId,_tmpText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both on every path, including
      // a missing-column exception above.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Draft getDraftSync(final long sessionId) {
    final String _sql = "SELECT `Draft`.`sessionId` AS `sessionId`, `Draft`.`text` AS `text` FROM draft WHERE sessionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sessionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final Draft _result;
      // Only the first matching row is read; with no match the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        final long _tmpSessionId;
        _tmpSessionId = _cursor.getLong(_cursorIndexOfSessionId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result = new Draft(_tmpSessionId,_tmpText);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
