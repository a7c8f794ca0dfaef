/*
 * Stores forums in three greenDAO tables and turns their rows into TapatalkForum objects: forum
 * rows, account rows keyed by forum id, and ad rows keyed by forum id. Single loads query each
 * table separately. List queries run the builder's SQL over the forum-account join and read both
 * halves from one cursor row. Deletes touch all three tables. The two visit methods hand their
 * database update to a LooperHandler built on the main looper.
 */
package com.syledor.tapatalkpro.forumlist;

import android.database.Cursor;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.cache.ForumAccountDao;
import com.syledor.tapatalkpro.cache.TkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;
import com.syledor.tapatalkpro.cache.TkForumDao;
import com.syledor.tapatalkpro.util.StringUtils;
import com.vendor.android.handler.LooperHandler;

import de.greenrobot.dao.query.DeleteQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ForumRepository {

    /**
     * The LEFT JOIN keeps forums that have no account row; for those forums the account columns
     * come back null.
     */
    static String baseQuery = "SELECT * FROM TK_FORUM LEFT JOIN FORUM_ACCOUNT ON TK_FORUM.ID = FORUM_ACCOUNT.FORUM_ID";

    public static TapatalkForum loadForum(int forumId) {
        // Initialization runs before any DAO is used. unique() expects at most one matching row
        // per id.
        DaoManager.ensureInitialized();
        TkForum tkForum = DaoManager.getTkForumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
        if (tkForum == null) {
            return null;
        }
        // The forum's long key is narrowed to an int for the account and ad lookups. A missing
        // account row is passed on as null.
        int tkForumID = tkForum.getId().intValue();
        ForumAccount account = DaoManager.getForumAccountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(tkForumID)).unique();
        List<TkForumAd> ferums = DaoManager.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(tkForumID)).list();
        return new TapatalkForum(tkForum, account, ferums);
    }

    /**
     * Reads one joined row. The forum columns start at index 0 and the account columns at index
     * 55, so this offset must change whenever TK_FORUM gains or loses a column. Any exception is
     * logged and null is returned.
     */
    private static TapatalkForum readForumFromCursor(Cursor cursor) {
        TapatalkForum forum = null;
        try {
            // A null or empty cursor, or one already past its last row, yields null instead of
            // reading any columns.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.isAfterLast()) {
                    return null;
                }
                DaoManager.getTkForumDao();
                TkForum tkForum = TkForumDao.readForum(cursor, 0);
                DaoManager.getForumAccountDao();
                ForumAccount account = ForumAccountDao.readAccount(cursor, 55);
                // Rows without a joined account carry no forum id, so take the forum's
                if (account.getForumId() == 0) {
                    account.setForumId(tkForum.getId());
                }
                // Cursor reads carry no ads; loadForum or getForumAds supply them.
                forum = new TapatalkForum(tkForum, account, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forum;
    }

    public static TapatalkForum findForum(int forumId) { return loadForum(forumId); }

    public static TapatalkForum getForum(int forumId) { return loadForum(forumId); }

    public static TapatalkForum getForumById(int forumId) { return loadForum(forumId); }

    public static TapatalkForum load(int forumId) { return loadForum(forumId); }

    public static ArrayList<TapatalkForum> getFavoriteForums() {
        // The builder already defaults to favorites, and with no order key set it sorts by list
        // order.
        return new ForumQueryBuilder().setFavoritesOnly(true).execute();
    }

    public static void saveForum(TapatalkForum tapatalkForum) {
        // The forum and account rows are upserted. Ads are replaced only when the new list is
        // non-empty: the old rows for this id are deleted first, so dropped ads do not linger. An
        // empty list leaves the stored ads as they are.
        DaoManager.getTkForumDao().insertOrReplace(tapatalkForum.getTkForum());
        DaoManager.getForumAccountDao().insertOrReplace(tapatalkForum.getForumAccount());
        if (tapatalkForum.getForumAdList().size() > 0) {
            deleteAdsForForum(tapatalkForum.getId());
            DaoManager.getTkForumAdDao().insertOrReplaceInTx(tapatalkForum.getForumAdList());
        }
    }

    public static void saveForums(List<TapatalkForum> forums) {
        List<TkForum> forumList = new ArrayList<>();
        List<ForumAccount> accountList = new ArrayList<>();
        List<TkForumAd> adList = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        // Gathers the rows of every forum into three lists, so each table is written in one
        // transaction.
        for (TapatalkForum forum : forums) {
            forumList.add(forum.getTkForum());
            accountList.add(forum.getForumAccount());
            adList.addAll(forum.getForumAdList());
            ids.add((long) forum.getId());
        }
        DaoManager.getTkForumDao().insertOrReplaceInTx(forumList);
        DaoManager.getForumAccountDao().insertOrReplaceInTx(accountList);
        // Ads for all the given ids are deleted before reinsertion. Unlike saveForum, a forum
        // whose ad list is empty therefore ends with no ads stored.
        deleteAdsForForums(ids);
        DaoManager.getTkForumAdDao().insertOrReplaceInTx(adList);
    }

    static ArrayList<TapatalkForum> queryForums(String query) {
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        TapatalkForum forum;
        // The read runs inside a transaction. Rows that fail to read come back as null and are
        // skipped. An exception while querying stops the loop, and the forums read so far are
        // returned.
        DaoManager.getDaoSession().getDatabase().beginTransaction();
        Cursor cursor = null;
        try {
            cursor = DaoManager.getDaoSession().getDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                forum = readForumFromCursor(cursor);
                if (forum != null) {
                    forums.add(forum);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The transaction is marked successful in finally, even after an error, and is ended
            // once the block completes.
            DaoManager.getDaoSession().getDatabase().setTransactionSuccessful();
        }
        DaoManager.getDaoSession().getDatabase().endTransaction();
        return forums;
    }

    public static List<TkForumAd> getForumAds(int forumId) {
        return DaoManager.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(forumId)).list();
    }

    public static void updateForum(TapatalkForum tapatalkForum) {
        // The forum row is written with update rather than insertOrReplace, so an existing row is
        // changed. The account is upserted, and the ads follow the same non-empty rule as
        // saveForum.
        DaoManager.getTkForumDao().update(tapatalkForum.getTkForum());
        DaoManager.getForumAccountDao().insertOrReplace(tapatalkForum.getForumAccount());
        if (tapatalkForum.getForumAdList().size() > 0) {
            deleteAdsForForum(tapatalkForum.getId());
            DaoManager.getTkForumAdDao().insertOrReplaceInTx(tapatalkForum.getForumAdList());
        }
    }

    private static void deleteAdsForForums(Collection<Long> forumIDs) {
        // Deletes the rows directly in the database, without detaching already-loaded ad entities
        // from the DAO session.
        DeleteQuery deleteQuery = DaoManager.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.in(forumIDs)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Adds one to the stored visit count and stamps the current time. The lookup and write are
     * placed in the Runnable given to the LooperHandler; an unknown id does nothing, and failures
     * are printed rather than thrown.
     */
    public static void recordVisit(int forumId) {
        try {
            final LooperHandler handler = new LooperHandler(Looper.getMainLooper());
            final int id = forumId;
            handler.execute(new Runnable() {
                @Override
                public void run() {
                    TkForum tkForum = DaoManager.getTkForumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(id)).unique();
                    if (tkForum == null) {
                        return;
                    }
                    tkForum.setLastVisitTimestamp(System.currentTimeMillis());
                    int visitCounts = tkForum.getVisitCounts() + 1;
                    tkForum.setVisitCounts(visitCounts);
                    try {
                        DaoManager.getTkForumDao().update(tkForum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets this forum's count to one more than the highest count among the favorite forums, so it
     * ranks first under the descending "visited" sort. For example, favorites with counts 3, 7 and
     * 2 give 8, and no favorites give 1.
     */
    public static void recordVisitCount(int forumId) {
        try {
            final LooperHandler handler = new LooperHandler(Looper.getMainLooper());
            final int id = forumId;
            handler.execute(new Runnable() {
                @Override
                public void run() {
                    TkForum tkForum = DaoManager.getTkForumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(id)).unique();
                    if (tkForum == null) {
                        return;
                    }
                    int maxValue = 0;
                    ArrayList<TapatalkForum> tapatalkForums = ForumRepository.getFavoriteForums();
                    if (!StringUtils.isEmpty(tapatalkForums)) {
                        for (TapatalkForum tapatalkForum : tapatalkForums) {
                            int tempValue = tapatalkForum.getVisitCounts();
                            if (tempValue > maxValue) {
                                maxValue = tempValue;
                            }
                        }
                    }
                    tkForum.setLastVisitTimestamp(System.currentTimeMillis());
                    int visitCounts = maxValue + 1;
                    tkForum.setVisitCounts(visitCounts);
                    try {
                        DaoManager.getTkForumDao().update(tkForum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteForum(int forumId) {
        // Deletes the ads, then the account, then the forum row. A forum with no account row skips
        // the account step.
        deleteAdsForForum(forumId);
        //deleting account
        ForumAccount account = DaoManager.getForumAccountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(forumId)).unique();
        if (account != null) {
            DaoManager.getForumAccountDao().delete(account);
        }
        //deleting forum
        DaoManager.getTkForumDao().deleteByKey((long) forumId);
    }

    /**
     * Batch form of deleteForum. The ids are forum primary keys as longs, which is the type
     * deleteByKeyInTx takes.
     */
    public static void deleteForums(Collection<Long> ids) {
        deleteAdsForForums(ids);
        List<ForumAccount> accounts =
                DaoManager.getForumAccountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.in(ids)).list();
        DaoManager.getForumAccountDao().deleteInTx(accounts);
        DaoManager.getTkForumDao().deleteByKeyInTx(ids);
    }

    private static void deleteAdsForForum(int forumId) {
        // Same direct delete as deleteAdsForForums, for a single forum id.
        DeleteQuery deleteQuery = DaoManager.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(forumId)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
