/*
 * Implements MessageDao over the Message table. Writes run through Room's insertion, deletion and
 * update adapters or through shared prepared statements, each call in its own transaction that
 * rolls back if the statement throws. Insert and update bind a message through the one helper
 * __bindMessage, and every read goes through one of three cursor helpers that rebuild rows with
 * __entityCursorConverter_Message; both sides convert dates, types and states with
 * DbTypeConverters, so stored values round-trip. A target uid matches a message when it equals
 * either the from or the to column.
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
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.data.model.message.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages with a target user are those sent from or to that uid. Lists and "latest" come by
 * send date, newest first.
 */
public final class MessageDao_Impl extends MessageDao {
  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms; used only as the 24-hour cutoff in
   * getOrderCenterMessagesIn24Hours.
   */
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  /**
   * The database every statement and transaction here runs against.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: a message whose id already exists replaces the stored row instead of
   * failing.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Deletes by id only; the other fields of the passed message are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  /**
   * Rewrites every column of the row whose id equals the message's id.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  /**
   * Compiled once and reused; acquire and release bracket each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTargetAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSendingTimeout;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // 23 columns whose order must match positions 1 to 23 in __bindMessage.
        return "INSERT OR REPLACE INTO `Message` (`id`,`optionIndex`,`afterSeq`,`order`,`seq`,`from`,`to`,`sendDate`,`type`,`state`,`bizFrom`,`visible`,`contentLength`,`isRead`,`text`,`resourceUrl`,`extraData`,`displayStatus`,`transferType`,`failReason`,`width`,`height`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        __bindMessage(stmt, value);
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Only the id is bound, so a message with any matching id deletes the stored row even if
        // its other fields differ.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Message` SET `id` = ?,`optionIndex` = ?,`afterSeq` = ?,`order` = ?,`seq` = ?,`from` = ?,`to` = ?,`sendDate` = ?,`type` = ?,`state` = ?,`bizFrom` = ?,`visible` = ?,`contentLength` = ?,`isRead` = ?,`text` = ?,`resourceUrl` = ?,`extraData` = ?,`displayStatus` = ?,`transferType` = ?,`failReason` = ?,`width` = ?,`height` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Fills SET positions 1 to 23; position 24, bound next, is the WHERE id, so the row keeps
        // its id.
        __bindMessage(stmt, value);
        stmt.bindLong(24, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTargetAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so message names the Message table; from and to
        // stay quoted because they are keywords.
        final String _query = "DELETE FROM message WHERE `from` = ? OR `to` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears only messages; sessions, drafts and users are untouched.
        final String _query = "DELETE FROM message";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSendingTimeout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows still in the SENDING state with id at or below the bound limit change.
        final String _query = "UPDATE message SET state = ? WHERE (`from` = ? OR `to` = ?) AND state = ? AND id <= ?";
        return _query;
      }
    };
  }

  /**
   * Binding order is shared by the insert column list and the update SET list, so reordering here
   * changes both. A null sendDate is stored as 0, a null type as the UNKNOWN tag and a null state
   * as the SEND tag; the reader turns 0 back into a null date, so the null type and state do not
   * round-trip.
   */
  private static void __bindMessage(SupportSQLiteStatement stmt, Message value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getOptionIndex());
    stmt.bindLong(3, value.getAfterSeq());
    stmt.bindLong(4, value.getOrder());
    stmt.bindLong(5, value.getSeq());
    stmt.bindLong(6, value.getFrom());
    stmt.bindLong(7, value.getTo());
    stmt.bindLong(8, DbTypeConverters.fromDate(value.getSendDate()));
    stmt.bindLong(9, DbTypeConverters.fromMessageType(value.getType()));
    stmt.bindLong(10, DbTypeConverters.fromMessageState(value.getState()));
    stmt.bindLong(11, value.getBizFrom());
    final int _tmp;
    // visible is stored as 1 or 0.
    _tmp = value.isVisible() ? 1 : 0;
    stmt.bindLong(12, _tmp);
    if (value.getContentLength() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindLong(13, value.getContentLength());
    }
    final Integer _tmp_1;
    // isRead keeps three states: null as NULL, true as 1, false as 0.
    _tmp_1 = value.getRead() == null ? null : (value.getRead() ? 1 : 0);
    if (_tmp_1 == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindLong(14, _tmp_1);
    }
    if (value.getText() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getText());
    }
    if (value.getResourceUrl() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getResourceUrl());
    }
    if (value.getExtraData() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindBlob(17, value.getExtraData());
    }
    stmt.bindLong(18, value.getDisplayStatus());
    stmt.bindLong(19, value.getTransferType());
    stmt.bindLong(20, value.getFailReason());
    stmt.bindLong(21, value.getWidth());
    stmt.bindLong(22, value.getHeight());
    if (value.getDescription() == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.getDescription());
    }
  }

  @Override
  public long insert(final Message message) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // id is the table's INTEGER primary key and so aliases SQLite's rowid, making the returned
      // value the message's id.
      final long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction: if any insert throws, none of the list is kept.
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded; an id that is not stored deletes nothing without
      // error.
      __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Message> messageLis) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each message by id in one transaction.
      __deletionAdapterOfMessage.handleMultiple(messageLis);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Message message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // 1 when a row with this id existed and was updated, 0 when none did.
      _total +=__updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Messages whose id is not stored are skipped without error; the rest are updated together.
      __updateAdapterOfMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTargetAll(final long targetUid) {
    __db.assertNotSuspendingTransaction();
    // The same uid fills both placeholders, matching messages sent by the target or sent to it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTargetAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, targetUid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement after the transaction ends lets the next call reuse it.
      __preparedStmtOfDeleteTargetAll.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Removes every message of every target.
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

  /**
   * Marks the target's messages that are still sending, up to the id lastUUID, as failed.
   */
  @Override
  public void updateSendingTimeout(final long targetUid, final long lastUUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSendingTimeout.acquire();
    int _argIndex = 1;
    // Parameter order follows the SQL: new state FAILED, uid twice, old state SENDING, then the id
    // limit. Example: with lastUUID 100 and SENDING messages 98, 100 and 103, ids 98 and 100
    // become FAILED and 103 stays SENDING.
    _stmt.bindLong(_argIndex, MessageState.FAILED.getTag());
    _argIndex = 2;
    _stmt.bindLong(_argIndex, targetUid);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, targetUid);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, MessageState.SENDING.getTag());
    _argIndex = 5;
    _stmt.bindLong(_argIndex, lastUUID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSendingTimeout.release(_stmt);
    }
  }

  @Override
  public List<Message> getMessagesPaged(final long targetUid, final int pageSize, final int offset) {
    // Pages count from the newest message: with pageSize 20 and offset 40 the call returns the
    // 41st to 60th newest. seq breaks ties between equal send dates, and messages stored without a
    // date (0) come last.
    final String _sql = "SELECT * FROM message WHERE `from` = ? OR `to` = ? ORDER BY sendDate DESC, seq DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    return __queryMessages(_statement);
  }

  @Override
  public Message getLatestMessageByTargetUid(final long targetUid) {
    // Both directions count here, unlike getLatestMessage, which matches only the from column.
    final String _sql = "SELECT * FROM message WHERE `from` = ? OR `to` = ? ORDER BY sendDate DESC, seq DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUid);
    return __queryMessage(_statement);
  }

  /**
   * The latest message that the target sent.
   */
  @Override
  public Message getLatestMessage(final long targetUid) {
    final String _sql = "SELECT * FROM message WHERE `from` = ? ORDER BY sendDate DESC, seq DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    return __queryMessage(_statement);
  }

  @Override
  public Message getMessageById(final long seq) {
    // The value passed as seq is matched against the id column.
    final String _sql = "SELECT * FROM message WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seq);
    return __queryMessage(_statement);
  }

  @Override
  public int getSendMessageCount(final long targetUid) {
    // Counts messages addressed to the uid, that is, the ones sent to the target.
    final String _sql = "SELECT COUNT(*) FROM message WHERE `to` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    return __queryInt(_statement);
  }

  @Override
  public int getReceiveMessageCount(final long targetUid) {
    // Counts messages whose sender is the uid.
    final String _sql = "SELECT COUNT(*) FROM message WHERE `from` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    return __queryInt(_statement);
  }

  /**
   * The target's messages of the given type tag after the given seq, in seq order.
   */
  @Override
  public List<Message> getSpecificTypeMessage(final long targetUid, final long seq, final int localType) {
    // seq is a strict lower bound, and localType is compared with the stored type tag as is.
    final String _sql = "SELECT * FROM message WHERE (`from` = ? OR `to` = ?) AND seq > ? AND type = ? ORDER BY seq";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, seq);
    _argIndex = 4;
    _statement.bindLong(_argIndex, localType);
    return __queryMessages(_statement);
  }

  @Override
  public Message getMessageByOptionIndex(final long optionIndex) {
    // Without ORDER BY, the row returned among several with the same optionIndex is whichever
    // SQLite reads first; getLatestMessageByOptionIndex orders by date instead.
    final String _sql = "SELECT * FROM message WHERE optionIndex = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, optionIndex);
    return __queryMessage(_statement);
  }

  @Override
  public Message getLatestMessageByOptionIndex(final long optionIndex) {
    final String _sql = "SELECT * FROM message WHERE optionIndex = ? ORDER BY sendDate DESC, seq DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, optionIndex);
    return __queryMessage(_statement);
  }

  @Override
  public Message getMessageByOptionIndex(final long optionIndex, final int type) {
    // type is compared with the stored tag as is.
    final String _sql = "SELECT * FROM message WHERE optionIndex = ? AND type = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, optionIndex);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    return __queryMessage(_statement);
  }

  @Override
  public Message getMaxSeqMessage(final long targetUid) {
    // Orders by seq only, ignoring sendDate, unlike the latest-message queries.
    final String _sql = "SELECT * FROM message WHERE `from` = ? OR `to` = ? ORDER BY seq DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUid);
    return __queryMessage(_statement);
  }

  @Override
  public Message getMaxSeqMessageForOrderType() {
    // Covers every target: the highest-seq message of the ORDER type in the whole table.
    final String _sql = "SELECT * FROM message WHERE type = ? ORDER BY seq DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, MessageType.ORDER.getTag());
    return __queryMessage(_statement);
  }

  @Override
  public List<Message> getSendingStateMessages(final long targetUid) {
    // Newest first, in the same order as getMessagesPaged.
    final String _sql = "SELECT * FROM message WHERE (`from` = ? OR `to` = ?) AND state = ? ORDER BY sendDate DESC, seq DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, MessageState.SENDING.getTag());
    return __queryMessages(_statement);
  }

  /**
   * The target's order-centre messages sent in the last 24 hours by this device's clock.
   */
  @Override
  public List<Message> getOrderCenterMessagesIn24Hours(final long targetUid) {
    final String _sql = "SELECT * FROM message WHERE (`from` = ? OR `to` = ?) AND type = ? AND sendDate > ? ORDER BY sendDate DESC, seq DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, MessageType.ORDER_CENTER.getTag());
    _argIndex = 4;
    // The cutoff is computed at call time, and the comparison is strict. Example: at now =
    // 1,000,000,000 ms the cutoff is 913,600,000, so a message sent exactly at the cutoff is
    // excluded.
    _statement.bindLong(_argIndex, System.currentTimeMillis() - DAY_MILLIS);
    return __queryMessages(_statement);
  }

  /**
   * Returns an empty list, never null, when no row matches. The cursor is closed and the pooled
   * query released in finally, so a conversion that throws still frees both.
   */
  private List<Message> __queryMessages(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Message(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row of the result, or null when there is none.
   */
  private Message __queryMessage(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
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
   * COUNT(*) always yields one row, so the 0 branch is reached only on an empty cursor.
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

  /**
   * Looks each column up by name, so it works for any SELECT * column order; getColumnIndexOrThrow
   * throws if a column is missing from the result.
   */
  private Message __entityCursorConverter_Message(Cursor cursor) {
    final Message _entity = new Message();
    _entity.setId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    _entity.setOptionIndex(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "optionIndex")));
    _entity.setAfterSeq(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "afterSeq")));
    _entity.setOrder(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "order")));
    _entity.setSeq(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "seq")));
    _entity.setFrom(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "from")));
    _entity.setTo(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "to")));
    // A stored 0 becomes a null date, mirroring fromDate's null-to-0 on write.
    _entity.setSendDate(DbTypeConverters.fromTimestam(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "sendDate"))));
    _entity.setType(DbTypeConverters.toMessageType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type"))));
    _entity.setState(DbTypeConverters.toMessageState(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "state"))));
    _entity.setBizFrom(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "bizFrom")));
    _entity.setVisible(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "visible")) != 0);
    final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(cursor, "contentLength");
    // NULL stays null instead of becoming 0.
    _entity.setContentLength(cursor.isNull(_cursorIndexOfContentLength) ? null : cursor.getLong(_cursorIndexOfContentLength));
    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
    // NULL stays null; any non-zero value reads as true.
    _entity.setRead(cursor.isNull(_cursorIndexOfIsRead) ? null : cursor.getInt(_cursorIndexOfIsRead) != 0);
    _entity.setText(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "text")));
    _entity.setResourceUrl(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "resourceUrl")));
    _entity.setExtraData(cursor.getBlob(CursorUtil.getColumnIndexOrThrow(cursor, "extraData")));
    _entity.setDisplayStatus(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "displayStatus")));
    _entity.setTransferType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "transferType")));
    _entity.setFailReason(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "failReason")));
    _entity.setWidth(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "width")));
    _entity.setHeight(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "height")));
    _entity.setDescription(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "description")));
    return _entity;
  }
}
