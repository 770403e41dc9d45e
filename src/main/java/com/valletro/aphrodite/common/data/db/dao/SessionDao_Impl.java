package com.valletro.aphrodite.common.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valletro.aphrodite.common.data.db.DbTypeConverters;
import com.valletro.aphrodite.common.data.model.message.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists of sessions come with the highest level first (the official account, then the order
 * centre), then the most recently updated.
 */
public final class SessionDao_Impl implements SessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Session> __insertionAdapterOfSession;

  private final EntityDeletionOrUpdateAdapter<Session> __deletionAdapterOfSession;

  private final EntityDeletionOrUpdateAdapter<Session> __updateAdapterOfSession;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSession = new EntityInsertionAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // A sessionId of 0 binds NULL, so SQLite picks the next id. A second session for the
        // same targetUId replaces the first, through the unique index on targetUId.
        return "INSERT OR REPLACE INTO `Session` (`sessionId`,`fromUId`,`targetUId`,`unreadMessageCount`,`lastReadMessageSeq`,`targetUser`,`level`,`type`,`visibility`,`sourceType`,`extraUnreadCount`,`reportGuide`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        __bindSession(stmt, value);
      }
    };
    this.__deletionAdapterOfSession = new EntityDeletionOrUpdateAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // Matches on sessionId alone. A Session still holding id 0 from before its insert deletes
        // nothing.
        return "DELETE FROM `Session` WHERE `sessionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        stmt.bindLong(1, value.getSessionId());
      }
    };
    this.__updateAdapterOfSession = new EntityDeletionOrUpdateAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a uniqueness constraint held by
        // another session, that other row is deleted.
        return "UPDATE OR REPLACE `Session` SET `sessionId` = ?,`fromUId` = ?,`targetUId` = ?,`unreadMessageCount` = ?,`lastReadMessageSeq` = ?,`targetUser` = ?,`level` = ?,`type` = ?,`visibility` = ?,`sourceType` = ?,`extraUnreadCount` = ?,`reportGuide` = ?,`updateTime` = ? WHERE `sessionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        __bindSession(stmt, value);
        // Indexes 1 to 13 are the SET values. Index 14 is the WHERE sessionId, bound as the plain
        // value without nullif.
        stmt.bindLong(14, value.getSessionId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM session";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM session WHERE sessionId = ?";
        return _query;
      }
    };
  }

  /**
   * Indexes 1 to 13 must follow the column order of both the INSERT and the UPDATE statements. The
   * INSERT turns index 1 into NULL when it is 0.
   */
  private static void __bindSession(SupportSQLiteStatement stmt, Session value) {
    stmt.bindLong(1, value.getSessionId());
    stmt.bindLong(2, value.getFromUId());
    stmt.bindLong(3, value.getTargetUId());
    stmt.bindLong(4, value.getUnreadMessageCount());
    stmt.bindLong(5, value.getLastReadMessageSeq());
    final String _tmp;
    // targetUser is stored as a string made by the converter. When the converter gives null, the
    // column stores NULL.
    _tmp = DbTypeConverters.fromUser(value.getTargetUser());
    if (_tmp == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp);
    }
    stmt.bindLong(7, value.getLevel());
    stmt.bindLong(8, value.getType());
    stmt.bindLong(9, value.getVisibility());
    stmt.bindLong(10, value.getSourceType());
    stmt.bindLong(11, value.getExtraUnreadCount());
    stmt.bindLong(12, value.getReportGuide());
    // updateTime is stored as a long and read back through fromTimestam. Every session list sorts
    // on this value after level.
    stmt.bindLong(13, DbTypeConverters.fromDate(value.getUpdateTime()));
  }

  @Override
  public long insert(final Session session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid, which is the new sessionId when 0 was passed.
      final long _result = __insertionAdapterOfSession.insertAndReturnId(session);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Session> sessions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSession.insert(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Session session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSession.handle(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSessions(final List<Session> session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so either every listed session goes or none does.
      __deletionAdapterOfSession.handleMultiple(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Session session) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSession.handle(session);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateSessions(final List<Session> sessions) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // This is the total number of rows changed over the list. Sessions whose id is not stored
      // add 0.
      _total +=__updateAdapterOfSession.handleMultiple(sessions);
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final long sessionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sessionId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Session> getSessionsByVisibility(final int visibility) {
    // Sessions with equal level and updateTime come in no fixed order.
    final String _sql = "SELECT * FROM session WHERE visibility = ? ORDER BY level DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, visibility);
    return __querySessions(_statement);
  }

  @Override
  public List<Session> getSessionsByType(final int type) {
    final String _sql = "SELECT * FROM session WHERE type = ? ORDER BY level DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return __querySessions(_statement);
  }

  @Override
  public LiveData<List<Session>> getSessions() {
    final String _sql = "SELECT * FROM session ORDER BY level DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs the query again each time the Session table is invalidated. The statement
    // is therefore kept for every rerun and released only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Session"}, false, new Callable<List<Session>>() {
      @Override
      public List<Session> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Session(_cursor));
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. Releasing the statement here would break the
          // next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Session> getSessionsSync() {
    final String _sql = "SELECT * FROM session ORDER BY level DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __querySessions(_statement);
  }

  @Override
  public List<Session> getSessionListExceptVoiceMatch() {
    // Rows with any other sourceType, including the -1 set by the migration, are kept.
    final String _sql = "SELECT * FROM session WHERE sourceType != ? ORDER BY level DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, Session.SOURCE_TYPE_VOICE_MATCH);
    return __querySessions(_statement);
  }

  @Override
  public Session getSessionByTargetUId(final long targetUid) {
    final String _sql = "SELECT * FROM session WHERE targetUId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    return __querySession(_statement);
  }

  @Override
  public Session getSessionAny() {
    // There is no ORDER BY, so this returns any one session, or null when the table is empty.
    final String _sql = "SELECT * FROM session LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __querySession(_statement);
  }

  @Override
  public Session getSessionById(final long sessionId) {
    final String _sql = "SELECT * FROM session WHERE sessionId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sessionId);
    return __querySession(_statement);
  }

  @Override
  public int getUnreadCount() {
    // Only unreadMessageCount is summed. extraUnreadCount is not included.
    final String _sql = "SELECT SUM(unreadMessageCount) FROM session";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryInt(_statement);
  }

  @Override
  public int getUnreadCountExcept(final long sessionId) {
    // A sessionId that is not stored excludes nothing, which gives the same total as
    // getUnreadCount.
    final String _sql = "SELECT SUM(unreadMessageCount) FROM session WHERE sessionId != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sessionId);
    return __queryInt(_statement);
  }

  private List<Session> __querySessions(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Session(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Session __querySession(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Session _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Session(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty table sums to NULL, which reads as 0.
   */
  private int __queryInt(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Session __entityCursorConverter_Session(Cursor cursor) {
    final Session _entity = new Session();
    _entity.setSessionId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "sessionId")));
    _entity.setFromUId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "fromUId")));
    _entity.setTargetUId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "targetUId")));
    _entity.setUnreadMessageCount(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "unreadMessageCount")));
    _entity.setLastReadMessageSeq(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "lastReadMessageSeq")));
    // The stored string is turned back into a User by the converter. A NULL column is passed to it
    // as null.
    _entity.setTargetUser(DbTypeConverters.toUser(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "targetUser"))));
    _entity.setLevel(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "level")));
    _entity.setType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type")));
    _entity.setVisibility(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "visibility")));
    _entity.setSourceType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "sourceType")));
    _entity.setExtraUnreadCount(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "extraUnreadCount")));
    _entity.setReportGuide(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "reportGuide")));
    _entity.setUpdateTime(DbTypeConverters.fromTimestam(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "updateTime"))));
    return _entity;
  }
}
