/*
 * Keeps one greenDAO session in static state, opened lazily on the app database and shared by
 * every caller. Each DAO getter goes through getDaoSession, which opens or reopens the database
 * when needed. init and getDaoSession are synchronized on the class, so concurrent first calls
 * open it once. The instance methods only forward to the subforum and following-user DAOs, so the
 * singleton holds no state of its own.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app database on first use and hands out its DAOs. Entities are read fresh from the
 * tables on every query (no identity scope), since several callers change rows with bulk deletes.
 * {@link #getInstance()} gives the same data under the instance calls some callers use.
 */
public final class DaoManager {

    /**
     * File name given to the open helper; changing it makes the app use a different database file.
     */
    static final String DATABASE_NAME = "app_data.db";

    private static DaoSession daoSession;
    /** The application whose database is open; another application instance opens its own. */
    private static Context openedFor;
    private static final DaoManager INSTANCE = new DaoManager();

    private DaoManager() {
    }

    /** Opens the database with the application context if that has not happened yet. */
    public static void ensureInitialized() {
        // Works only once TapatalkApp.getInstance() is available, since that is the context it
        // opens with.
        getDaoSession();
    }

    /** Opens the database of the given context (its application context is used). */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: a call with the same application keeps the open session, and a
        // different application replaces it.
        if (daoSession == null || openedFor != app) {
            // getWritableDatabase opens the file, running the helper's create or upgrade step
            // first if needed, and does its disk work on the calling thread.
            SQLiteDatabase db = new DaoMaster.OpenHelper(app, DATABASE_NAME, null)
                    .getWritableDatabase();
            daoSession = new DaoMaster(db).newSession(IdentityScopeType.None);
            openedFor = app;
        }
    }

    public static synchronized DaoSession getDaoSession() {
        // Reopens when the session was opened for another context than TapatalkApp.getInstance();
        // because init stores the application context, the two match only when that instance is
        // its own application context. A null instance keeps the current session, but before the
        // first open it must not be null, because init dereferences it.
        if (daoSession == null || (TapatalkApp.getInstance() != null && openedFor != TapatalkApp.getInstance())) {
            init(TapatalkApp.getInstance());
        }
        return daoSession;
    }

    public static FollowUserDao getFollowUserDao() {
        return getDaoSession().getFollowUserDao();
    }

    public static FollowingUserDao getFollowingUserDao() {
        return getDaoSession().getFollowingUserDao();
    }

    /**
     * Alias of getFollowingUserDao; both return the session's same DAO.
     */
    public static FollowingUserDao getFollowingDao() {
        return getFollowingUserDao();
    }

    public static ForumAccountDao getForumAccountDao() {
        return getDaoSession().getForumAccountDao();
    }

    public static SubscribeTopicDao getSubscribeTopicDao() {
        return getDaoSession().getSubscribeTopicDao();
    }

    public static TkForumAdDao getTkForumAdDao() {
        return getDaoSession().getTkForumAdDao();
    }

    public static TkForumDao getTkForumDao() {
        return getDaoSession().getTkForumDao();
    }

    public static SubforumDao getSubforumDao() {
        return getDaoSession().getSubforumDao();
    }

    public static MessageDao getMessageDao() {
        return getDaoSession().getMessageDao();
    }

    /** The inbox rows; chat rooms are among them. */
    public static MessageDao getDao() {
        return getMessageDao();
    }

    /** The inbox rows, whose clear() forgets the stored chat rooms. */
    public static MessageDao getThreadDao() {
        return getMessageDao();
    }

    public static PushNotificationDao getPushNotificationDao() {
        return getDaoSession().getPushNotificationDao();
    }

    public static PmBoxIdDao getPmBoxIdDao() {
        return getDaoSession().getPmBoxIdDao();
    }

    public static PmBoxIdDao getPmBoxDao() {
        // Alias of getPmBoxIdDao.
        return getPmBoxIdDao();
    }

    public static CachedConversationSummaryDao getConversationSummaryDao() {
        return getDaoSession().getCachedConversationSummaryDao();
    }

    /**
     * Always the same object; the static database is opened by whichever call comes first, not by
     * this one.
     */
    public static DaoManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- stored subforums

    public Subforum getSubforum(String forumId, String subforumId) {
        return getSubforumDao().getSubforum(forumId, subforumId);
    }

    public Subforum getSubforum(int forumId, String subforumId) {
        // Int-keyed overload, passed on to SubforumDao's method with the same argument types.
        return getSubforumDao().getSubforum(forumId, subforumId);
    }

    public Subforum findSubforum(int forumId, String subforumId) {
        return getSubforumDao().findSubforum(forumId, subforumId);
    }

    public ArrayList<Subforum> getSubforums(String forumId) {
        return getSubforumDao().getSubforums(forumId);
    }

    public ArrayList<Subforum> getChildSubforums(String forumId, String parentId) {
        return getSubforumDao().getChildSubforums(forumId, parentId);
    }

    public ArrayList<Subforum> getSubforumList(String forumId, String parentId) {
        return getSubforumDao().getSubforumList(forumId, parentId);
    }

    public ArrayList<Subforum> searchSubforums(String forumId, String keyword) {
        return getSubforumDao().searchSubforums(forumId, keyword);
    }

    public void insertOrReplaceInTx(Subforum... subforums) {
        getSubforumDao().insertOrReplaceInTx(subforums);
    }

    public void deleteForum(String forumId) {
        getSubforumDao().deleteForum(forumId);
    }

    // ---------------------------------------------------------------- users the app user follows

    public boolean isFollowing(UserBean user) {
        return getFollowingUserDao().containsUser(user);
    }

    public boolean isFollowingUser(UserBean user) {
        // Alias of isFollowing.
        return isFollowing(user);
    }

    public void saveUsers(List<UserBean> users) {
        // Hands the whole list to insertOrReplaceUsers in one call.
        getFollowingUserDao().insertOrReplaceUsers(users);
    }
}
