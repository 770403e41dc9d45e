package com.valletro.aphrodite.common.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;

@KotlinMetadata(a = {1, 1, 16}, b = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007", c = {"Lcom/valletro/aphrodite/common/data/db/Migration5To6;", "Landroidx/room/migration/Migration;", "()V", "migrate", "", "database", "Landroidx/sqlite/db/SupportSQLiteDatabase;", "common_release"})
public final class Migration5To6 extends Migration {
    public Migration5To6() {
        super(5, 6);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        ParamCheckKt.checkNotNullParameter(database, "database");
        database.execSQL("CREATE TABLE AccountNew (userId INTEGER NOT NULL PRIMARY KEY,authType INTEGER NOT NULL,serviceToken TEXT,serviceKey TEXT,loginStatus INTEGER NOT NULL,passToken TEXT,openId TEXT,session TEXT,h5serviceToken TEXT)");
        database.execSQL("INSERT INTO AccountNew (userId,authType,serviceToken,serviceKey,passToken,loginStatus,openId,session,h5serviceToken) SELECT userId,authType,serviceToken,serviceKey,passToken,loginStatus,openId,session,h5serviceToken FROM Account");
        database.execSQL("DROP TABLE Account");
        database.execSQL("ALTER TABLE AccountNew RENAME TO Account");
        database.execSQL("CREATE TABLE UserNew (id INTEGER NOT NULL PRIMARY KEY,nickname TEXT,gender INTEGER NOT NULL,location TEXT,birthday INTEGER,signature TEXT,avatar TEXT)");
        database.execSQL("INSERT INTO UserNew (id,nickname,gender,location,birthday,signature,avatar) SELECT id,nickname,gender,location,birthday,signature,avatar FROM User");
        database.execSQL("DROP TABLE User");
        database.execSQL("ALTER TABLE UserNew RENAME TO User");
    }
}
