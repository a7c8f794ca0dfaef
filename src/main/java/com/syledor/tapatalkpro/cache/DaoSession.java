/*
 * Builds one set of DAOs over a shared database, each working on its own copy of the master's
 * config so that loaded entities are cached per session. The constructor first clones and scopes
 * the configs, then creates the DAOs on them, then maps each entity class to its DAO for the
 * generic calls of AbstractDaoSession. The getters hand out those same DAO objects for the life of
 * the session. clear() empties only the in-memory caches and never touches table rows.
 */
package com.syledor.tapatalkpro.cache;

import android.database.sqlite.SQLiteDatabase;

import com.syledor.tapatalkpro.bean.FollowUser;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The app database session: one DAO per table of {@link DaoMaster}.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from DaoMaster. Each holds this session's identity scope,
     * or none when the session was opened with IdentityScopeType.None.
     */
    private final DaoConfig followUserDaoConfig;
    private final DaoConfig followingUserDaoConfig;
    private final DaoConfig forumAccountDaoConfig;
    private final DaoConfig subscribeTopicDaoConfig;
    private final DaoConfig tkForumAdDaoConfig;
    private final DaoConfig tkForumDaoConfig;
    private final DaoConfig subforumDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig pushNotificationDaoConfig;
    private final DaoConfig pmBoxIdDaoConfig;
    private final DaoConfig cachedConversationSummaryDaoConfig;

    /**
     * Created once in the constructor and shared by every caller of the getters. Each DAO works
     * through the config of the same name above.
     */
    private final FollowUserDao followUserDao;
    private final FollowingUserDao followingUserDao;
    private final ForumAccountDao forumAccountDao;
    private final SubscribeTopicDao subscribeTopicDao;
    private final TkForumAdDao tkForumAdDao;
    private final TkForumDao tkForumDao;
    private final SubforumDao subforumDao;
    private final MessageDao messageDao;
    private final PushNotificationDao pushNotificationDao;
    private final PmBoxIdDao pmBoxIdDao;
    private final CachedConversationSummaryDao cachedConversationSummaryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below out of daoConfigMap, so the next session
        // starts with its own empty scope instead of sharing this one. get returns null for a DAO
        // class that DaoMaster never registered, and the clone call then throws.
        followUserDaoConfig = daoConfigMap.get(FollowUserDao.class).clone();
        // With IdentityScopeType.None no scope is attached and getIdentityScope() later returns
        // null, which is why clear() checks each one.
        followUserDaoConfig.initIdentityScope(type);
        followingUserDaoConfig = daoConfigMap.get(FollowingUserDao.class).clone();
        followingUserDaoConfig.initIdentityScope(type);
        forumAccountDaoConfig = daoConfigMap.get(ForumAccountDao.class).clone();
        forumAccountDaoConfig.initIdentityScope(type);
        subscribeTopicDaoConfig = daoConfigMap.get(SubscribeTopicDao.class).clone();
        subscribeTopicDaoConfig.initIdentityScope(type);
        tkForumAdDaoConfig = daoConfigMap.get(TkForumAdDao.class).clone();
        tkForumAdDaoConfig.initIdentityScope(type);
        tkForumDaoConfig = daoConfigMap.get(TkForumDao.class).clone();
        tkForumDaoConfig.initIdentityScope(type);
        subforumDaoConfig = daoConfigMap.get(SubforumDao.class).clone();
        subforumDaoConfig.initIdentityScope(type);
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        pushNotificationDaoConfig = daoConfigMap.get(PushNotificationDao.class).clone();
        pushNotificationDaoConfig.initIdentityScope(type);
        pmBoxIdDaoConfig = daoConfigMap.get(PmBoxIdDao.class).clone();
        pmBoxIdDaoConfig.initIdentityScope(type);
        cachedConversationSummaryDaoConfig = daoConfigMap.get(CachedConversationSummaryDao.class).clone();
        cachedConversationSummaryDaoConfig.initIdentityScope(type);

        // The configs must be scoped before this point, because each DAO takes its identity scope
        // from the config it is given. Passing this lets the DAO reach the session.
        followUserDao = new FollowUserDao(followUserDaoConfig, this);
        followingUserDao = new FollowingUserDao(followingUserDaoConfig, this);
        forumAccountDao = new ForumAccountDao(forumAccountDaoConfig, this);
        subscribeTopicDao = new SubscribeTopicDao(subscribeTopicDaoConfig, this);
        tkForumAdDao = new TkForumAdDao(tkForumAdDaoConfig, this);
        tkForumDao = new TkForumDao(tkForumDaoConfig, this);
        subforumDao = new SubforumDao(subforumDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        pushNotificationDao = new PushNotificationDao(pushNotificationDaoConfig, this);
        pmBoxIdDao = new PmBoxIdDao(pmBoxIdDaoConfig, this);
        cachedConversationSummaryDao = new CachedConversationSummaryDao(cachedConversationSummaryDaoConfig, this);

        // Maps each entity class to its DAO for the session's generic insert, load, update and
        // delete calls. The type parameters force each DAO to handle exactly that class, so
        // FollowingUserDao stores UserBean and SubscribeTopicDao stores CacheEntry, whatever their
        // names suggest.
        registerDao(FollowUser.class, followUserDao);
        registerDao(UserBean.class, followingUserDao);
        registerDao(ForumAccount.class, forumAccountDao);
        registerDao(CacheEntry.class, subscribeTopicDao);
        registerDao(TkForumAd.class, tkForumAdDao);
        registerDao(TkForum.class, tkForumDao);
        registerDao(Subforum.class, subforumDao);
        registerDao(ChatMessage.class, messageDao);
        registerDao(PushNotification.class, pushNotificationDao);
        registerDao(PmBox.class, pmBoxIdDao);
        registerDao(CachedConversationSummary.class, cachedConversationSummaryDao);
    }

    /** Drops the entities the DAOs keep in memory. */
    public void clear() {
        // Cached entities are dropped but rows stay. A load after this builds a new object even
        // for a key loaded before, so references held from earlier loads are no longer the
        // session's copies.
        if (followUserDaoConfig.getIdentityScope() != null) {
            followUserDaoConfig.getIdentityScope().clear();
        }
        if (followingUserDaoConfig.getIdentityScope() != null) {
            followingUserDaoConfig.getIdentityScope().clear();
        }
        if (forumAccountDaoConfig.getIdentityScope() != null) {
            forumAccountDaoConfig.getIdentityScope().clear();
        }
        if (subscribeTopicDaoConfig.getIdentityScope() != null) {
            subscribeTopicDaoConfig.getIdentityScope().clear();
        }
        if (tkForumAdDaoConfig.getIdentityScope() != null) {
            tkForumAdDaoConfig.getIdentityScope().clear();
        }
        if (tkForumDaoConfig.getIdentityScope() != null) {
            tkForumDaoConfig.getIdentityScope().clear();
        }
        if (subforumDaoConfig.getIdentityScope() != null) {
            subforumDaoConfig.getIdentityScope().clear();
        }
        if (messageDaoConfig.getIdentityScope() != null) {
            messageDaoConfig.getIdentityScope().clear();
        }
        if (pushNotificationDaoConfig.getIdentityScope() != null) {
            pushNotificationDaoConfig.getIdentityScope().clear();
        }
        if (pmBoxIdDaoConfig.getIdentityScope() != null) {
            pmBoxIdDaoConfig.getIdentityScope().clear();
        }
        if (cachedConversationSummaryDaoConfig.getIdentityScope() != null) {
            cachedConversationSummaryDaoConfig.getIdentityScope().clear();
        }
    }

    /**
     * Each getter returns the same instance on every call. DAOs from different sessions share the
     * database but not their cached entities.
     */
    public FollowUserDao getFollowUserDao() {
        return followUserDao;
    }

    public FollowingUserDao getFollowingUserDao() {
        return followingUserDao;
    }

    public ForumAccountDao getForumAccountDao() {
        return forumAccountDao;
    }

    public SubscribeTopicDao getSubscribeTopicDao() {
        return subscribeTopicDao;
    }

    public TkForumAdDao getTkForumAdDao() {
        return tkForumAdDao;
    }

    public TkForumDao getTkForumDao() {
        return tkForumDao;
    }

    public SubforumDao getSubforumDao() {
        return subforumDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public PushNotificationDao getPushNotificationDao() {
        return pushNotificationDao;
    }

    public PmBoxIdDao getPmBoxIdDao() {
        return pmBoxIdDao;
    }

    public CachedConversationSummaryDao getCachedConversationSummaryDao() {
        return cachedConversationSummaryDao;
    }
}
