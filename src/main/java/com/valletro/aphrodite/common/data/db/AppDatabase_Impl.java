/*
 * Supplies the concrete Room database for AppDatabase. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates the five tables on a fresh file, hooks the invalidation tracker and any
 * builder callbacks on open, and compares each table's columns and indexes with an expected
 * TableInfo. createInvalidationTracker names the same five tables so observers hear of writes to
 * them, and clearAllTables empties them in one transaction before reclaiming file space. Each DAO
 * accessor creates its implementation once, under a lock on this object, and hands it this
 * database, so every DAO runs inside the same transaction state.
 */
package com.valletro.aphrodite.common.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valletro.aphrodite.common.data.db.dao.AccountDao;
import com.valletro.aphrodite.common.data.db.dao.AccountDao_Impl;
import com.valletro.aphrodite.common.data.db.dao.DraftDao;
import com.valletro.aphrodite.common.data.db.dao.DraftDao_Impl;
import com.valletro.aphrodite.common.data.db.dao.MessageDao;
import com.valletro.aphrodite.common.data.db.dao.MessageDao_Impl;
import com.valletro.aphrodite.common.data.db.dao.SessionDao;
import com.valletro.aphrodite.common.data.db.dao.SessionDao_Impl;
import com.valletro.aphrodite.common.data.db.dao.UserDao;
import com.valletro.aphrodite.common.data.db.dao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The schema of AppDatabase (version 7) and its DAOs. Room checks every table against this
 * schema after a migration and refuses a database that differs.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until accountDao() first runs; volatile so the unlocked read in the accessor sees a fully
   * built DAO published by another thread.
   */
  private volatile AccountDao _accountDao;

  /**
   * Filled once by userDao(); same volatile double-checked pattern as the other DAO fields.
   */
  private volatile UserDao _userDao;

  /**
   * Filled once by sessionDao().
   */
  private volatile SessionDao _sessionDao;

  /**
   * Filled once by messageDao(); the instance caches its compiled statements, so reusing it avoids
   * recompiling them.
   */
  private volatile MessageDao _messageDao;

  /**
   * Filled once by draftDao().
   */
  private volatile DraftDao _draftDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 here must equal the version in AppDatabase's @Database, and the string passed after
    // the delegate must equal the one createAllTables writes into room_master_table;
    // RoomOpenHelper compares the stored string with it when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only on a file with no schema; a file at an older version is brought to 7 by
        // DatabaseManager's migrations instead, so each column here must also exist in what those
        // migrations produce and in the expected TableInfo built in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`userId` INTEGER NOT NULL, `authType` INTEGER NOT NULL, `serviceToken` TEXT, `serviceKey` TEXT, `passToken` TEXT, `loginStatus` INTEGER NOT NULL, `openId` TEXT, `session` TEXT, `h5serviceToken` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `nickname` TEXT, `gender` INTEGER NOT NULL, `location` TEXT, `birthday` INTEGER, `signature` TEXT, `avatar` TEXT, `status` INTEGER NOT NULL, `createTs` INTEGER NOT NULL, `updateTs` INTEGER NOT NULL, `phone` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out a new sessionId above every id it has used, so ids
        // of deleted sessions are not reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Session` (`sessionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fromUId` INTEGER NOT NULL, `targetUId` INTEGER NOT NULL, `unreadMessageCount` INTEGER NOT NULL, `lastReadMessageSeq` INTEGER NOT NULL, `targetUser` TEXT, `level` INTEGER NOT NULL, `type` INTEGER NOT NULL, `visibility` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `extraUnreadCount` INTEGER NOT NULL, `reportGuide` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL)");
        // Unique index: at most one Session row per targetUId, so a second insert for the same
        // target hits a constraint conflict whose outcome depends on the DAO's conflict strategy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Session_targetUId` ON `Session` (`targetUId`)");
        // id has no AUTOINCREMENT, so message ids come from the caller; order, from and to are SQL
        // keywords, which is why they are backquoted here and in MessageDao_Impl's queries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER NOT NULL, `optionIndex` INTEGER NOT NULL, `afterSeq` INTEGER NOT NULL, `order` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `sendDate` INTEGER NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `bizFrom` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `contentLength` INTEGER, `isRead` INTEGER, `text` TEXT, `resourceUrl` TEXT, `extraData` BLOB, `displayStatus` INTEGER NOT NULL, `transferType` INTEGER NOT NULL, `failReason` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`id`))");
        // Keyed by sessionId alone, so each session holds at most one draft.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Draft` (`sessionId` INTEGER NOT NULL, `text` TEXT, PRIMARY KEY(`sessionId`))");
        // Holds the single row with the schema's identity string; it is not one of the entity
        // tables and is left out of dropAllTables and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row even if createAllTables runs on a file that already has
        // this table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9b85231701c7688bd0055ace029e4e8f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Session`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `Draft`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks are the builder's callbacks and can be null when none were added; an indexed
        // loop walks them in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker and callbacks run, since both may query through
        // this database.
        mDatabase = _db;
        // Installs the invalidation tracker's bookkeeping on this connection so writes to the five
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any Migration; removes Room's FTS sync triggers so a migration can alter
        // tables freely.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked in the order Account, User, Session, Message, Draft and the first
        // mismatch ends the check, with its message naming the entity class and showing both
        // expected and found layouts. Each Column takes name, SQL type, NOT NULL flag, position in
        // the primary key (0 when not part of it) and default value; each map's capacity equals
        // its column count.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(9);
        // Example: userId is INTEGER, NOT NULL (true) and the first and only primary-key column
        // (1), matching PRIMARY KEY(userId) in createAllTables.
        _columnsAccount.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("authType", new TableInfo.Column("authType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("serviceToken", new TableInfo.Column("serviceToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("serviceKey", new TableInfo.Column("serviceKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("passToken", new TableInfo.Column("passToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("loginStatus", new TableInfo.Column("loginStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("openId", new TableInfo.Column("openId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("session", new TableInfo.Column("session", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("h5serviceToken", new TableInfo.Column("h5serviceToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        // Reads the live table's columns, foreign keys and indexes from the file being opened.
        final TableInfo _existingAccount = TableInfo.read(_db, "Account");
        // TableInfo.equals compares name, columns, foreign keys and indices; a migrated table
        // missing a column or with a different NOT NULL flag fails here.
        if (! _infoAccount.equals(_existingAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "Account(com.valletro.aphrodite.common.data.model.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }

        // Migration6To7 must leave User matching this: status, createTs and updateTs are added
        // there as INTEGER NOT NULL, matching true below, and phone as plain TEXT, matching false.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(11);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // birthday is nullable INTEGER, so a missing birthday is stored as NULL rather than 0.
        _columnsUser.put("birthday", new TableInfo.Column("birthday", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("createTs", new TableInfo.Column("createTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("updateTs", new TableInfo.Column("updateTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.valletro.aphrodite.common.data.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }

        // TableInfo does not record AUTOINCREMENT, so sessionId is checked only as INTEGER, NOT
        // NULL, primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(13);
        _columnsSession.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("fromUId", new TableInfo.Column("fromUId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("targetUId", new TableInfo.Column("targetUId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("unreadMessageCount", new TableInfo.Column("unreadMessageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("lastReadMessageSeq", new TableInfo.Column("lastReadMessageSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("targetUser", new TableInfo.Column("targetUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // visibility, sourceType, extraUnreadCount, reportGuide and updateTime are the Session
        // columns Migration6To7 adds, each INTEGER NOT NULL as expected here.
        _columnsSession.put("visibility", new TableInfo.Column("visibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("extraUnreadCount", new TableInfo.Column("extraUnreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("reportGuide", new TableInfo.Column("reportGuide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        // Session is the only table expected to carry an index.
        final HashSet<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(1);
        // The index must be unique and on targetUId alone; a migrated Session table without it
        // fails validation even if every column matches.
        _indicesSession.add(new TableInfo.Index("index_Session_targetUId", true, Arrays.asList("targetUId")));
        final TableInfo _infoSession = new TableInfo("Session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(_db, "Session");
        if (! _infoSession.equals(_existingSession)) {
          return new RoomOpenHelper.ValidationResult(false, "Session(com.valletro.aphrodite.common.data.model.message.Session).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }

        // 23 columns, bound in MessageDao_Impl positions 1 to 23; nullable ones (false) are those
        // the DAO can bind as NULL: contentLength, isRead, text, resourceUrl, extraData and
        // description.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(23);
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("optionIndex", new TableInfo.Column("optionIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("afterSeq", new TableInfo.Column("afterSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("from", new TableInfo.Column("from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("to", new TableInfo.Column("to", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sendDate", new TableInfo.Column("sendDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("bizFrom", new TableInfo.Column("bizFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("resourceUrl", new TableInfo.Column("resourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // extraData is the only BLOB column, holding raw bytes as the DAO binds them.
        _columnsMessage.put("extraData", new TableInfo.Column("extraData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("displayStatus", new TableInfo.Column("displayStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("transferType", new TableInfo.Column("transferType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("failReason", new TableInfo.Column("failReason", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(com.valletro.aphrodite.common.data.model.message.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }

        // Draft has just its key and nullable text.
        final HashMap<String, TableInfo.Column> _columnsDraft = new HashMap<String, TableInfo.Column>(2);
        _columnsDraft.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraft = new TableInfo("Draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        final TableInfo _existingDraft = TableInfo.read(_db, "Draft");
        if (! _infoDraft.equals(_existingDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "Draft(com.valletro.aphrodite.common.data.model.Draft).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9b85231701c7688bd0055ace029e4e8f");
    // Names the file with the builder's name, the database name DatabaseManager passes, and
    // installs the RoomOpenHelper callback so create, open and migrate go through the delegate
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views here, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables listed here notify observers; a new entity table must be added to this list as
    // well as to the schema.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Account","User","Session","Message","Draft");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, which
    // DatabaseManager's builder does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table ends up empty or none
      // changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Account`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Session`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `Draft`");
      super.setTransactionSuccessful();
    } finally {
      // Rolls back unless setTransactionSuccessful was reached, so a failing delete leaves every
      // table as it was.
      super.endTransaction();
      // A full WAL checkpoint moves pending pages into the main file before VACUUM rebuilds it;
      // the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AccountDao accountDao() {
    // Fast path without a lock once the DAO exists; otherwise the synchronized block re-checks so
    // two racing threads still create only one AccountDao_Impl.
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Same lazy, locked creation as accountDao(), for UserDao_Impl.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public SessionDao sessionDao() {
    // Same lazy, locked creation, for SessionDao_Impl.
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    // Same lazy, locked creation, for MessageDao_Impl; its shared statements are built once in its
    // constructor.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public DraftDao draftDao() {
    // Same lazy, locked creation, for DraftDao_Impl.
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDao_Impl(this);
        }
        return _draftDao;
      }
    }
  }
}
