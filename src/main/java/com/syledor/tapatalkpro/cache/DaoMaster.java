/*
 * Defines the app's SQLite schema as a fixed set of eleven tables, each created and dropped by its
 * own DAO class. OpenHelper sends the opened database to the create step the first time it is
 * opened and again on every version change. A DaoMaster built on that database registers one
 * config per DAO, and each newSession call hands those configs to a fresh DaoSession. A table
 * added to the schema has to be listed in createAllTables, dropAllTables, the constructor and
 * DaoSession alike.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Schema of the app database (greenDAO): creates the tables and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes Android call
     * onUpgrade on an existing database, and that only runs CREATE with IF NOT EXISTS, so columns
     * changed in a table that already exists are not applied.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        FollowUserDao.createTable(db, ifNotExists);
        FollowingUserDao.createTable(db, ifNotExists);
        ForumAccountDao.createTable(db, ifNotExists);
        SubscribeTopicDao.createTable(db, ifNotExists);
        TkForumAdDao.createTable(db, ifNotExists);
        TkForumDao.createTable(db, ifNotExists);
        SubforumDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        PushNotificationDao.createTable(db, ifNotExists);
        PmBoxIdDao.createTable(db, ifNotExists);
        CachedConversationSummaryDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FollowUserDao.dropTable(db, ifExists);
        FollowingUserDao.dropTable(db, ifExists);
        ForumAccountDao.dropTable(db, ifExists);
        SubscribeTopicDao.dropTable(db, ifExists);
        TkForumAdDao.dropTable(db, ifExists);
        TkForumDao.dropTable(db, ifExists);
        SubforumDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        PushNotificationDao.dropTable(db, ifExists);
        PmBoxIdDao.dropTable(db, ifExists);
        CachedConversationSummaryDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database and creates the tables on first use. A newer schema only adds the tables
     * that are missing: FORUM_ACCOUNT holds the user's forum accounts and must survive upgrades.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        /**
         * A null name gives an in-memory database, as SQLiteOpenHelper defines it.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A plain CREATE is enough here because onCreate only runs on a database that has no
            // version set yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored, so any jump, for example from 1 to 3, runs
            // this same step.
            createAllTables(db, true);
        }
    }

    /**
     * registerDaoClass fills daoConfigMap with one config per class. DaoSession fetches each
     * config by class and clones it, so a DAO left out here fails there with a
     * NullPointerException.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FollowUserDao.class);
        registerDaoClass(FollowingUserDao.class);
        registerDaoClass(ForumAccountDao.class);
        registerDaoClass(SubscribeTopicDao.class);
        registerDaoClass(TkForumAdDao.class);
        registerDaoClass(TkForumDao.class);
        registerDaoClass(SubforumDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(PushNotificationDao.class);
        registerDaoClass(PmBoxIdDao.class);
        registerDaoClass(CachedConversationSummaryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per primary key for the session's lifetime, so two loads
        // of the same row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
