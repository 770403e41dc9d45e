package com.valletro.aphrodite.common.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adds the columns that UserDao and SessionDao read and Migration5To6 does not make: the user's
 * status, creation and update times and phone, and the session's visibility, source, extra
 * unread count, report-guide flag and update time. Sessions of ordinary users get visibility -1,
 * as new ones do.
 */
public final class Migration6To7 extends Migration {
    public Migration6To7() {
        super(6, 7);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // SQLite can add a NOT NULL column only with a DEFAULT, and every existing row takes that
        // value. phone is nullable, so it needs none.
        database.execSQL("ALTER TABLE User ADD COLUMN status INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE User ADD COLUMN createTs INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE User ADD COLUMN updateTs INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE User ADD COLUMN phone TEXT");
        database.execSQL("ALTER TABLE Session ADD COLUMN visibility INTEGER NOT NULL DEFAULT 0");
        // Unlike the other new columns, sourceType defaults to -1, so every session that existed
        // before this migration reads -1.
        database.execSQL("ALTER TABLE Session ADD COLUMN sourceType INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER TABLE Session ADD COLUMN extraUnreadCount INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE Session ADD COLUMN reportGuide INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE Session ADD COLUMN updateTime INTEGER NOT NULL DEFAULT 0");
        // This must run after visibility is added above. Rows of any other type keep the default
        // 0.
        database.execSQL("UPDATE Session SET visibility = ? WHERE type = ?", new Object[]{-1, 0});
    }
}
