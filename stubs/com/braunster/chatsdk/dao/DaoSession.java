// Stand-in for the chat SDK (not served by any registry): the greenDAO session of its database.
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** With the Session identity scope a row is loaded as one object: every query returns that same instance. */
public class DaoSession extends AbstractDaoSession {
    private final BMessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        registerDao(BUser.class, new BUserDao(config(daoConfigMap, BUserDao.class, type), this));
        registerDao(BThread.class, new BThreadDao(config(daoConfigMap, BThreadDao.class, type), this));
        messageDao = new BMessageDao(config(daoConfigMap, BMessageDao.class, type), this);
        registerDao(BMessage.class, messageDao);
        registerDao(BLinkData.class, new BLinkDataDao(config(daoConfigMap, BLinkDataDao.class, type), this));
        registerDao(BUserConnection.class, new BUserConnectionDao(config(daoConfigMap, BUserConnectionDao.class, type), this));
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /** The message DAO. */
    public BMessageDao e() {
        return messageDao;
    }
}
