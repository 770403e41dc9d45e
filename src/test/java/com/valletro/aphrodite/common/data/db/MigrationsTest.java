/*
 * Builds SQLite files at schema versions 3, 4 and 5 with raw SQL, lets DatabaseManager open them
 * so the app's migrations run, and checks the results through the DAOs. setUp clears the
 * Migrations refresh list, closes the database the app already opened and deletes its file. create
 * writes the old tables with one account, user, draft and message row and sets the version,
 * session adds a Session row, and open re-initialises DatabaseManager. The version 3 file differs
 * from 4 and 5 only in that Session lacks level and type.
 */
package com.valletro.aphrodite.common.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Databases of versions 3, 4 and 5, built with the statements the migrations start from, opened
 * through DatabaseManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationsTest {
    /**
     * Whatever AppContextProvider.getUserId returns; the tests expect the session with this target
     * to come out as level 10000, type 1.
     */
    private static final long OFFICIAL = AppContextProvider.getUserId();

    // The tables as Migration3To5 finds them; Account and User as Migration5To6 copies them.
    private static final String ACCOUNT_V5 = "CREATE TABLE Account (userId INTEGER NOT NULL PRIMARY KEY,authType INTEGER NOT NULL,serviceToken TEXT,serviceKey TEXT,passToken TEXT,loginStatus INTEGER NOT NULL,openId TEXT,session TEXT,h5serviceToken TEXT)";
    private static final String USER_V5 = "CREATE TABLE User (id INTEGER NOT NULL PRIMARY KEY,nickname TEXT,gender INTEGER NOT NULL,location TEXT,birthday INTEGER,signature TEXT,avatar TEXT)";
    private static final String SESSION_V3 = "CREATE TABLE Session (sessionId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,fromUId INTEGER NOT NULL,targetUId INTEGER NOT NULL,unreadMessageCount INTEGER NOT NULL,lastReadMessageSeq INTEGER NOT NULL,targetUser TEXT)";
    /**
     * Target uids are unique, so each session call in a test must use a different target.
     */
    private static final String SESSION_INDEX = "CREATE UNIQUE INDEX index_Session_targetUId on Session (targetUId)";
    private static final String SESSION_LEVEL = "ALTER TABLE Session ADD COLUMN level INTEGER NOT NULL DEFAULT 0";
    private static final String SESSION_TYPE = "ALTER TABLE Session ADD COLUMN type INTEGER NOT NULL DEFAULT 0";
    // No migration changes Message or Draft.
    private static final String MESSAGE = "CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER NOT NULL, `optionIndex` INTEGER NOT NULL, `afterSeq` INTEGER NOT NULL, `order` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `sendDate` INTEGER NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `bizFrom` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `contentLength` INTEGER, `isRead` INTEGER, `text` TEXT, `resourceUrl` TEXT, `extraData` BLOB, `displayStatus` INTEGER NOT NULL, `transferType` INTEGER NOT NULL, `failReason` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`id`))";
    private static final String DRAFT = "CREATE TABLE IF NOT EXISTS `Draft` (`sessionId` INTEGER NOT NULL, `text` TEXT, PRIMARY KEY(`sessionId`))";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The refresh list is state on a shared singleton, so entries left by another test would
        // break the exact-list assertion.
        Migrations.INSTANCE.getNeedRefreshInfoList().clear();
        // The app's start made a current database; these tests start from an older one.
        DatabaseManager.getInstance().getAppDatabase().close();
        context.deleteDatabase(DatabaseManager.DB_NAME);
    }

    private SQLiteDatabase create(int version, boolean sessionHasLevelAndType) {
        File file = context.getDatabasePath(DatabaseManager.DB_NAME);
        // The directory may not exist yet, and openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        // Opened with plain SQLiteDatabase, so no migration runs while the old schema is being
        // written.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(ACCOUNT_V5);
        db.execSQL(USER_V5);
        db.execSQL(SESSION_V3);
        db.execSQL(SESSION_INDEX);
        if (sessionHasLevelAndType) {
            db.execSQL(SESSION_LEVEL);
            db.execSQL(SESSION_TYPE);
        }
        db.execSQL(MESSAGE);
        db.execSQL(DRAFT);
        db.execSQL("INSERT INTO Account (userId,authType,serviceToken,serviceKey,passToken,loginStatus,openId,session,h5serviceToken) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{7L, 2, "token", "key", "pass", 1, "open", "sess", "h5"});
        db.execSQL("INSERT INTO User (id,nickname,gender,location,birthday,signature,avatar) VALUES (?,?,?,?,?,?,?)",
                new Object[]{7L, "Me", 1, "Wuhan", 631152000000L, "hi", "http://me"});
        db.execSQL("INSERT INTO Draft (sessionId,text) VALUES (?,?)", new Object[]{2L, "unsent"});
        // Message id 900 with text "hello", sent from 20 to 7; from5 reads it back unchanged.
        db.execSQL("INSERT INTO Message (id,optionIndex,afterSeq,`order`,seq,`from`,`to`,sendDate,type,state,bizFrom,visible,text,displayStatus,transferType,failReason,width,height) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{900L, 900L, 0L, 0L, 5L, 20L, 7L, 1000L, 1, 3, 0, 1, "hello", 0, 0, 0, 0, 0});
        // The version is stamped last; it is what tells DatabaseManager which migrations to run on
        // open.
        db.setVersion(version);
        return db;
    }

    private static void session(SQLiteDatabase db, long targetUid, String targetUserJson) {
        // Every session is from uid 7 with 3 unread and last read seq 10; the assertions show the
        // JSON keys a, b, c, e and f becoming nickname, gender, location, signature and avatar.
        db.execSQL("INSERT INTO Session (fromUId,targetUId,unreadMessageCount,lastReadMessageSeq,targetUser) VALUES (?,?,?,?,?)",
                new Object[]{7L, targetUid, 3, 10L, targetUserJson});
    }

    private AppDatabase open() {
        // init is called again because setUp closed the database; migrations run when this old
        // file is opened, before the DAO reads below.
        DatabaseManager.getInstance().init(context);
        return DatabaseManager.getInstance().getAppDatabase();
    }

    @Test
    public void from3RebuildsSessionsStoresUsersAnewAndMarksTheOfficialOne() {
        SQLiteDatabase old = create(3, false);
        // Target 20 has a nickname and avatar, 21 only a gender, and the official target only a
        // nickname.
        session(old, 20L, "{\"a\":\"Lin\",\"b\":2,\"c\":\"Beijing\",\"f\":\"http://lin\"}");
        session(old, 21L, "{\"b\":1}");
        session(old, OFFICIAL, "{\"a\":\"Official\"}");
        old.close();

        AppDatabase db = open();

        Session lin = db.sessionDao().getSessionByTargetUId(20L);
        assertEquals("Lin", lin.getTargetUser().getNickname());
        assertEquals(2, lin.getTargetUser().getGender());
        // The stored user's id comes from targetUId, since the JSON has no id.
        assertEquals(20L, lin.getTargetUser().getId());
        assertEquals("http://lin", lin.getTargetUser().getAvatar());
        assertEquals(3, lin.getUnreadMessageCount());
        assertEquals(0, lin.getType());
        // The migration fills the new columns: visibility -1 and an unknown source type for an
        // ordinary session, visibility 0 for the official one.
        assertEquals(-1, lin.getVisibility());
        assertEquals(Session.SOURCE_TYPE_UNKNOWN, lin.getSourceType());

        Session official = db.sessionDao().getSessionByTargetUId(OFFICIAL);
        assertEquals(10000, official.getLevel());
        assertEquals(1, official.getType());
        assertEquals(0, official.getVisibility());

        // A stored user without nickname or avatar is left to be fetched again.
        assertEquals(java.util.Collections.singletonList(21L), Migrations.INSTANCE.getNeedRefreshInfoList());
        // The draft table is carried over untouched.
        assertEquals("unsent", db.draftDao().getDraftSync(2L).getText());
        // All three sessions survive, including the one queued for refresh.
        assertEquals(3, db.sessionDao().getSessionsSync().size());
    }

    @Test
    public void from4StoresUsersAnewAndMarksTheOfficialOne() {
        SQLiteDatabase old = create(4, true);
        // Ann has a nickname but no avatar, the official target an avatar but no nickname; neither
        // ends up in the refresh list.
        session(old, 30L, "{\"a\":\"Ann\",\"e\":\"sign\"}");
        session(old, OFFICIAL, "{\"f\":\"http://official\"}");
        old.close();

        AppDatabase db = open();

        Session ann = db.sessionDao().getSessionByTargetUId(30L);
        assertEquals("Ann", ann.getTargetUser().getNickname());
        assertEquals("sign", ann.getTargetUser().getSignature());
        // Level comes from the version 4 column's default of 0; only the official session is
        // raised to 10000.
        assertEquals(0, ann.getLevel());
        Session official = db.sessionDao().getSessionByTargetUId(OFFICIAL);
        assertEquals(10000, official.getLevel());
        assertEquals(1, official.getType());
        assertEquals(OFFICIAL, official.getTargetUser().getId());
        assertTrue(Migrations.INSTANCE.getNeedRefreshInfoList().isEmpty());
    }

    @Test
    public void from5KeepsTheAccountAndTheUser() {
        // No sessions are added; this test checks only that Account, User and Message come
        // through.
        create(5, true).close();

        AppDatabase db = open();

        Account account = db.accountDao().getAccountSync();
        assertEquals(7L, account.getUserId());
        assertEquals(2, account.getAuthType());
        assertEquals("token", account.getServiceToken());
        assertEquals("key", account.getServiceKey());
        assertEquals("pass", account.getPassToken());
        assertEquals(1, account.getLoginStatus());
        assertEquals("open", account.getOpenId());
        assertEquals("sess", account.getSession());
        assertEquals("h5", account.getH5serviceToken());
        User user = db.userDao().getUserSync();
        assertEquals("Me", user.getNickname());
        assertEquals("Wuhan", user.getLocation());
        // The birthday stored as milliseconds is read back as a Date with the same time.
        assertEquals(631152000000L, user.getBirthday().getTime());
        // Status and phone had no column in version 5, so they come out as 0 and null.
        assertEquals(0, user.getStatus());
        assertNull(user.getPhone());
        assertEquals("hello", db.messageDao().getMessageById(900L).getText());
    }
}
