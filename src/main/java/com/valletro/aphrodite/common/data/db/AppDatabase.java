/*
 * Declares the Room database over the Account, User, Session, Message and Draft tables at schema
 * version 7, with DbTypeConverters applied to every column whose Java type SQLite has no storage
 * class for; the rest of the app reaches these tables only through the five abstract DAO accessors
 * below.
 */
package com.valletro.aphrodite.common.data.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.valletro.aphrodite.common.data.db.dao.AccountDao;
import com.valletro.aphrodite.common.data.db.dao.DraftDao;
import com.valletro.aphrodite.common.data.db.dao.MessageDao;
import com.valletro.aphrodite.common.data.db.dao.SessionDao;
import com.valletro.aphrodite.common.data.db.dao.UserDao;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.Draft;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.Session;

/**
 * The app's database: the signed-in account and user, the message list's sessions, their
 * messages and drafts. AppDatabase_Impl holds its schema.
 */
@Database(entities = {Account.class, User.class, Session.class, Message.class, Draft.class},
        version = 7, exportSchema = false)
@TypeConverters(DbTypeConverters.class)
public abstract class AppDatabase extends RoomDatabase {
    // AppDatabase_Impl builds each DAO on its first call and returns that same instance on every
    // later call.
    public abstract AccountDao accountDao();

    public abstract UserDao userDao();

    public abstract SessionDao sessionDao();

    public abstract MessageDao messageDao();

    public abstract DraftDao draftDao();
}
