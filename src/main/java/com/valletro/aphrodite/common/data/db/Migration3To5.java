package com.valletro.aphrodite.common.data.db;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.Gson;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.UserProguard;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;

import java.util.ArrayList;
import java.util.List;

@KotlinMetadata(a = {1, 1, 16}, b = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007", c = {"Lcom/valletro/aphrodite/common/data/db/Migration3To5;", "Landroidx/room/migration/Migration;", "()V", "migrate", "", "database", "Landroidx/sqlite/db/SupportSQLiteDatabase;", "common_release"})
public final class Migration3To5 extends Migration {
    public Migration3To5() {
        super(3, 5);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        ParamCheckKt.checkNotNullParameter(database, "database");
        Cursor query = database.query("SELECT * FROM Session");
        List<User> arrayList = new ArrayList<>();
        Gson gson = new Gson();
        if (query != null) {
            while (query.moveToNext()) {
                try {
                    int columnIndex = query.getColumnIndex("targetUId");
                    Long valueOf = query.isNull(columnIndex) ? null : Long.valueOf(query.getLong(columnIndex));
                    if (valueOf != null && valueOf.longValue() > 0) {
                        columnIndex = query.getColumnIndex("targetUser");
                        String string = query.isNull(columnIndex) ? null : query.getString(columnIndex);
                        if (string != null) {
                            UserProguard proguard = gson.fromJson(string, UserProguard.class);
                            if (proguard != null) {
                                User user = proguard.toUser(valueOf);
                                if (user != null) {
                                    arrayList.add(user);
                                    continue;
                                }
                            }
                            // stored user could not be converted, reload it later
                            Migrations.INSTANCE.getNeedRefreshInfoList().add(valueOf);
                        }
                    }
                } catch (Exception unused) {
                }
            }
            query.close();
        }
        for (User user : arrayList) {
            database.execSQL("UPDATE Session SET targetUser = ? WHERE targetUId = ?", new Object[]{gson.toJson(user), Long.valueOf(user.getId())});
        }
        database.execSQL("CREATE TABLE SessionNew (sessionId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,fromUId INTEGER NOT NULL,targetUId INTEGER NOT NULL,unreadMessageCount INTEGER NOT NULL,lastReadMessageSeq INTEGER NOT NULL,targetUser TEXT)");
        database.execSQL("DROP INDEX index_Session_targetUId");
        database.execSQL("CREATE UNIQUE INDEX index_Session_targetUId on SessionNew (targetUId)");
        database.execSQL("INSERT INTO SessionNew (sessionId,fromUId,targetUId,unreadMessageCount,lastReadMessageSeq,targetUser) SELECT sessionId,fromUId,targetUId,unreadMessageCount,lastReadMessageSeq,targetUser FROM Session");
        database.execSQL("DROP TABLE Session");
        database.execSQL("ALTER TABLE SessionNew RENAME TO Session");
        database.execSQL("ALTER TABLE Session ADD COLUMN level INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE Session ADD COLUMN type INTEGER NOT NULL DEFAULT 0");
        database.execSQL("UPDATE Session SET level = ? WHERE targetUId = ?", new Object[]{Integer.valueOf(10000), AppContextProvider.getUserId()});
        database.execSQL("UPDATE Session SET type = ?  WHERE targetUId = ?", new Object[]{Integer.valueOf(1), AppContextProvider.getUserId()});
    }
}
