// Stand-in for the chat SDK (not served by any registry): the greenDAO master of its database (schema and sessions).
package com.braunster.chatsdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BUserDao.class);
        registerDaoClass(BThreadDao.class);
        registerDaoClass(BMessageDao.class);
        registerDaoClass(BLinkDataDao.class);
        registerDaoClass(BUserConnectionDao.class);
    }

    /**
     * Always creates with IF NOT EXISTS, where greenDAO's generated createAllTables takes an
     * ifNotExists flag.
     */
    static void createAllTables(SQLiteDatabase db) {
        ChatDao.createTable(db, BUserDao.TABLENAME, properties(db, BUserDao.class));
        ChatDao.createTable(db, BThreadDao.TABLENAME, properties(db, BThreadDao.class));
        ChatDao.createTable(db, BMessageDao.TABLENAME, properties(db, BMessageDao.class));
        ChatDao.createTable(db, BLinkDataDao.TABLENAME, properties(db, BLinkDataDao.class));
        ChatDao.createTable(db, BUserConnectionDao.TABLENAME, properties(db, BUserConnectionDao.class));
    }

    static void dropAllTables(SQLiteDatabase db) {
        ChatDao.dropTable(db, BUserDao.TABLENAME);
        ChatDao.dropTable(db, BThreadDao.TABLENAME);
        ChatDao.dropTable(db, BMessageDao.TABLENAME);
        ChatDao.dropTable(db, BLinkDataDao.TABLENAME);
        ChatDao.dropTable(db, BUserConnectionDao.TABLENAME);
    }

    private static Property[] properties(SQLiteDatabase db, Class<? extends ChatDao<?>> daoClass) {
        return new DaoConfig(db, daoClass).properties;
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database, creating the tables; a new schema version starts from empty tables. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates every table, as greenDAO's DevOpenHelper does, whereas its
            // generated OpenHelper leaves onUpgrade abstract; every stored row is gone after a
            // version change.
            dropAllTables(db);
            onCreate(db);
        }
    }
}
