/*
 * Keeps the local follow table in step with the server and answers queries against it. Static
 * methods read, add and delete rows directly, picking rows by type, relation and, for forum rows,
 * the forum id and the local account's forum user id. Instance methods request the first page of
 * up to 100 users through FollowListLoader. Only when that page is non-empty do they clear the
 * matching rows and write the new ones, so an empty result leaves stored rows untouched. The two
 * forum refresh methods skip the request unless the update time stored in preferences for that
 * forum is stale.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.AlarmManager;
import android.content.Context;

import com.syledor.tapatalkpro.action.FollowListLoader;
import com.syledor.tapatalkpro.action.UserListCallback;
import com.syledor.tapatalkpro.bean.FollowUser;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.FollowUserDao;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class FollowUserStore {

    /**
     * Application context taken from the caller's context, so no short-lived context is retained.
     */
    Context appContext;

    public FollowUserStore(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns the type 4, relation 1 rows for this forum and local forum user. FollowUser entities
     * are added to a UserBean list, so each row is returned as a UserBean. The result is never
     * null and is empty when nothing matches.
     */
    public static List<UserBean> getFollowList(int myFid, int myFuid) {
        List<UserBean> followList = new ArrayList<UserBean>();
        List<FollowUser> list = DaoManager.getFollowUserDao().queryBuilder().where(FollowUserDao.Properties.type.eq(4), FollowUserDao.Properties.relation.eq(1), FollowUserDao.Properties.fid.eq(myFid), FollowUserDao.Properties.myFuid.eq(myFuid)).build().list();
        if (list != null) {
            followList.addAll(list);
        }
        return followList;
    }

    public static void saveFollowUser(int myFuid, String myForumUsername, UserBean followBean) {
        DaoManager.getFollowUserDao().insertFollowUser(myFuid, myForumUsername, followBean);
    }

    public static void saveFollowingUser(int myFuid, String myForumUsername, UserBean followBean) { saveFollowUser(myFuid, myForumUsername, followBean); }

    /**
     * Deletes, through removeFollowUser, the same type 4, relation 1 row that isFollowing counts,
     * so isFollowing returns false afterwards.
     */
    public static void removeFollowingUser(int myFid, int myFuid, int fuid) { removeFollowUser(myFid, myFuid, fuid); }

    /**
     * True when at least one type 4, relation 1 row links this forum, local forum user and fuid;
     * duplicate rows still give true.
     */
    public static boolean isFollowing(int myFid, int myFuid, int fuid) {
        long count = DaoManager.getFollowUserDao().queryBuilder()
                .where(FollowUserDao.Properties.type.eq(4),
                        FollowUserDao.Properties.relation.eq(1),
                        FollowUserDao.Properties.fid.eq(myFid),
                        FollowUserDao.Properties.myFuid.eq(myFuid),
                        FollowUserDao.Properties.fuid.eq(fuid))
                .buildCount().count();
        return count > 0;
    }

    // Stale after a day, or when the clock is behind the stored time
    private static boolean isStale(long time) {
        // INTERVAL_DAY is 86,400,000 ms, so a time stored 25 hours ago is stale and one stored an
        // hour ago is not.
        return (System.currentTimeMillis() - time >= AlarmManager.INTERVAL_DAY) || (System.currentTimeMillis() < time);
    }

    public static void removeFollowUser(int myFid, int myFuid, int fuid) {
        // executeDeleteWithoutDetachingEntities deletes in SQL without detaching entities from
        // greenDAO's identity scope, so FollowUser objects already loaded may remain in memory.
        DaoManager.getFollowUserDao().queryBuilder()
                .where(FollowUserDao.Properties.type.eq(4),
                        FollowUserDao.Properties.relation.eq(1),
                        FollowUserDao.Properties.fid.eq(myFid),
                        FollowUserDao.Properties.myFuid.eq(myFuid),
                        FollowUserDao.Properties.fuid.eq(fuid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The argument is matched against the auid column of type 3, relation 1 rows.
     */
    public static boolean hasFollowers(int fid) {
        long count = DaoManager.getFollowUserDao().queryBuilder()
                .where(FollowUserDao.Properties.type.eq(3),
                        FollowUserDao.Properties.relation.eq(1),
                        FollowUserDao.Properties.auid.eq(fid))
                .buildCount().count();
        return count > 0;
    }

    public static void clearFollowers(int fid) {
        // An id of 0 deletes nothing.
        if (fid != 0) {
            DaoManager.getFollowUserDao().queryBuilder()
                    .where(FollowUserDao.Properties.type.eq(3),
                            FollowUserDao.Properties.relation.eq(1),
                            FollowUserDao.Properties.auid.eq(fid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Type 3, relation 2 rows across every account; never null.
     */
    public static List<UserBean> getCachedFollowers() {
        List<UserBean> followList = new ArrayList<UserBean>();
        List<FollowUser> list = DaoManager.getFollowUserDao().queryBuilder().where(FollowUserDao.Properties.type.eq(3), FollowUserDao.Properties.relation.eq(2)).build().list();
        if (list != null) {
            followList.addAll(list);
        }
        return followList;
    }

    /**
     * Requests up to 100 users from the first page of getFollowing for the signed-in auid. When
     * that page is non-empty, it clears the table through clearFollowUsers and then writes the
     * users with replaceDefaultFollowers. Nothing is returned to the caller; the result only
     * reaches the database.
     */
    public void refreshFollowers() {
        new FollowListLoader(appContext).
                getFollowing(UserSession.getInstance().getAuid(), 1, 100,
                        new UserListCallback() {
                            @Override
                            public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                                if (!StringUtils.isEmpty(userBeans)) {
                                    DaoManager.getFollowUserDao().clearFollowUsers();
                                    DaoManager.getFollowUserDao().replaceDefaultFollowers(userBeans);
                                }
                            }
                        });
    }

    public Observable<List<UserBean>> loadFollowUsers(final int uid) {
        return loadFollowUsers(uid, null);
    }

    /**
     * Each subscription creates a new loader and repeats the request. excludedAuids goes to the
     * loader, and a null value is passed through unchanged. A non-empty result gets the same
     * clear-and-replace as refreshFollowers. The result, even when empty, is emitted once before
     * completion. BUFFER keeps the emitted list if the subscriber has not requested it yet.
     */
    public Observable<List<UserBean>> loadFollowUsers(final int uid, final List<String> excludedAuids) {
        return Observable.create(new Action1<Emitter<List<UserBean>>>() {
            @Override
            public void call(final Emitter<List<UserBean>> emitter) {
                FollowListLoader loader = new FollowListLoader(appContext);
                loader.setExcludedAuids(excludedAuids);
                loader.
                        getFollowing(uid, 1, 100,
                                new UserListCallback() {
                                    @Override
                                    public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                                        if (!StringUtils.isEmpty(userBeans)) {
                                            DaoManager.getFollowUserDao().clearFollowUsers();
                                            DaoManager.getFollowUserDao().replaceDefaultFollowers(userBeans);
                                        }

                                        emitter.onNext(userBeans);
                                        emitter.onCompleted();
                                    }
                                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Queries the table inside call, so the read runs on whichever thread subscribes, passing null
     * to getFollowUsersExcluding and emitting that list once.
     */
    public Observable<List<UserBean>> loadCachedFollowers() {
        return Observable.create(new Action1<Emitter<List<UserBean>>>() {
            @Override
            public void call(Emitter<List<UserBean>> emitter) {
                List<UserBean> userBeans = DaoManager.getFollowUserDao().getFollowUsersExcluding(null);
                emitter.onNext(userBeans);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Returns without a request while the stored following time for myFid is fresh. The update
     * time is saved before the request, so a fetch that returns nothing still counts as a refresh
     * until the time is stale again.
     */
    public void refreshForumFollowing(final int userId, final int myFid, final int myFuid, final String myForumUsername) {
        long time = PreferenceUtil.getForumFollowingUpdateTime(appContext, myFid);
        if (!isStale(time)) return;

        PreferenceUtil.saveForumFollowingUpdateTime(appContext, myFid);

        new FollowListLoader(appContext).
                requestFollowingList(userId, false, myFid,
                        1, 100,
                        new UserListCallback() {
                            @Override
                            public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                                if (!StringUtils.isEmpty(userBeans)) {
                                    // Deleting first drops rows for users missing from the new
                                    // page before replaceFollowUsers writes the fetched ones.
                                    DaoManager.getFollowUserDao().queryBuilder()
                                            .where(FollowUserDao.Properties.type.eq(4),
                                                    FollowUserDao.Properties.relation.eq(1),
                                                    FollowUserDao.Properties.fid.eq
                                                            (myFid),
                                                    FollowUserDao.Properties.myFuid.eq(myFuid))
                                            .buildDelete().executeDeleteWithoutDetachingEntities();
                                    DaoManager.getFollowUserDao().replaceFollowUsers(myFuid, myForumUsername, userBeans);
                                }

                            }
                        });
    }

    /**
     * Uses the same staleness gate as refreshForumFollowing, but with the followers update time. A
     * non-empty result removes this forum's type 4, relation 2 rows for myFuid and writes the
     * fetched users through replaceFollowingUsers.
     */
    public void refreshForumFollowers(final int myFid, final int myFuid, final String myForumUsername) {
        long time = PreferenceUtil.getForumFollowersUpdateTime(appContext, myFid);
        if (!isStale(time)) return;

        PreferenceUtil.saveForumFollowersUpdateTime(appContext, myFid);

        new FollowListLoader(appContext).
                getFollowers(myFid, myFuid, 1, 100,
                        new UserListCallback() {
                            @Override
                            public void onUsersLoaded(ArrayList<UserBean> followingUsers) {
                                if (!StringUtils.isEmpty(followingUsers)) {
                                    DaoManager.getFollowUserDao().queryBuilder()
                                            .where(FollowUserDao.Properties.type.eq(4),
                                                    FollowUserDao.Properties.relation.eq(2),
                                                    FollowUserDao.Properties.fid.eq
                                                            (myFid),
                                                    FollowUserDao.Properties.myFuid.eq(myFuid))
                                            .buildDelete().executeDeleteWithoutDetachingEntities();

                                    DaoManager.getFollowUserDao().replaceFollowingUsers(myFuid, myForumUsername, followingUsers);
                                }
                            }
                        });
    }

    /**
     * Unlike the forum refreshes, this has no staleness check. It saves the update time and
     * requests the first 100 users from getFollowersOfUser for the signed-in auid. A non-empty
     * result replaces every type 3, relation 2 row through replaceDefaultFollowing; these are the
     * rows getCachedFollowers reads.
     */
    public void refreshFollowing() {
        PreferenceUtil.saveFollowingUpdateTime(appContext);
        new FollowListLoader(appContext).
                getFollowersOfUser(UserSession.getInstance().getAuid(), 1, 100,
                        new UserListCallback() {
                            @Override
                            public void onUsersLoaded(ArrayList<UserBean> userBeans) {
                                if (!StringUtils.isEmpty(userBeans)) {
                                    DaoManager.getFollowUserDao().queryBuilder()
                                            .where(FollowUserDao.Properties.type.eq(3),
                                                    FollowUserDao.Properties.relation.eq(2))
                                            .buildDelete().executeDeleteWithoutDetachingEntities();
                                    DaoManager.getFollowUserDao().replaceDefaultFollowing(userBeans);
                                }
                            }
                        });
    }
}
