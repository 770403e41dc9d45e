package com.valletro.aphrodite.common.data.db;

import android.content.Context;

import androidx.room.Room;

/**
 * Opens the app's database and hands it out.
 */
public class DatabaseManager {
    static final String DB_NAME = "aphrodite.db";

    private volatile AppDatabase appDatabase;

    static class Holder {
        /**
         * The JVM creates INSTANCE on the first getInstance call, once and thread-safe, without a
         * lock.
         */
        private static final DatabaseManager INSTANCE = new DatabaseManager();

        private Holder() {
        }
    }

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Builds the database, which opens, and migrates from an older version, on its first query.
     * A second call closes the database it had and builds it anew.
     */
    public synchronized void init(Context context) {
        if (appDatabase != null) {
            // A DAO taken from the closed database stops working, so callers must fetch it again
            // after init.
            appDatabase.close();
        }
        // The application context keeps the database from holding an Activity. A database at
        // version 3 goes straight to 5; one older than 3 has no migration path, so Room throws
        // when it opens.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                .addMigrations(new Migration3To5(), new Migration4To5(), new Migration5To6(),
                        new Migration6To7())
                // The start reads the stored account and user on the main thread.
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Null until init is called.
     */
    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
