/*
 * Reads, saves and removes stored forum accounts through static and instance helpers. Lists come
 * from ForumQueryBuilder, sorted by the key that ForumOrder returns, while single loads, saves and
 * deletes go to ForumRepository. Removal first clears per-forum preference keys, the config cache,
 * forum data and forum prefs, and only then deletes the rows. Most writes end with an AppUtil
 * change notice so that listeners can refresh. The instance methods keep no state of their own, so
 * any instance gives the same results.
 */
package com.syledor.tapatalkpro.forumlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.action.directory.AccountTracker;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ForumPrefsUtil;
import com.syledor.tapatalkpro.util.ForumDataUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.Collection;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForumManager {
    /**
     * Runs the builder with its defaults, so only forums flagged as favorite come back, in the
     * stored sort order. The rows are copied into a fresh list that the caller may change.
     */
    public static ArrayList<TapatalkForum> getAllAccounts(Context context) {
        String order = ForumOrder.getOrderBy(context);
        ArrayList<TapatalkForum> forums = new ForumQueryBuilder().setOrderBy(order).execute();
        ArrayList<TapatalkForum> result = new ArrayList<>();
        result.addAll(forums);
        Logger.log("track_order", "getAllAccount : " + result.size());
        return result;
    }

    /**
     * Runs the same query as getAllAccounts with a LIMIT clause added. A limit of zero or less
     * adds no LIMIT, so every matching row is returned.
     */
    public static ArrayList<TapatalkForum> getAllAccountsWithLimit(Context context, int limit) {
        String order = ForumOrder.getOrderBy(context);
        ArrayList<TapatalkForum> forums = new ForumQueryBuilder().setOrderBy(order).setLimit(limit).execute();
        ArrayList<TapatalkForum> result = new ArrayList<>();
        result.addAll(forums);
        Logger.log("track_order", "getAllAccountWithLimit : " + result.size());
        return result;
    }


    public static void removeAccounts(Context ctx, @NonNull Collection<TapatalkForum> accounts) {
        // A null or empty collection returns before any editor is opened or anything is deleted.
        if (StringUtils.isEmpty(accounts)) {
            return;
        }

        ArrayList<Long> ids = new ArrayList<>();
        // One editor collects the removals for all forums and is applied once after the loop. For
        // forum id 42 it drops "42forum_new_session_log_time_", "42|notification" and
        // "lognewlogin|42", plus the two keys that StringUtils builds from the forum.
        SharedPreferences.Editor ed = PreferenceUtil.getPreferences(ctx).edit();
        for (TapatalkForum forum : accounts) {
            int id = forum.getId();
            ids.add((long) id);

            ed.remove(id + "forum_new_session_log_time_");
            ed.remove(id + "|notification");
            ed.remove("lognewlogin|" + id);
            ed.remove(StringUtils.getAccountPrefKey(forum));
            ed.remove(StringUtils.getForumPrefKey(forum));
            ForumConfigCache.clear(ctx, id);
            ForumDataUtil.clearForumData(id);

            ForumPrefsUtil.clearForumPrefs(ctx, id);
        }
        ed.apply();
        // Rows are deleted in one batch after all preference removals are queued. The change
        // notice passes null because several forums changed at once.
        ForumRepository.deleteForums(ids);
        AppUtil.onForumChanged((TapatalkForum) null);
    }

    /**
     * Writes the forum, account and ad rows, then sends a change notice naming this forum.
     */
    public static void saveAccount(TapatalkForum forum) {
        ForumRepository.saveForum(forum);
        AppUtil.onForumChanged(forum);
    }

    public static void saveAllAccounts(ArrayList<TapatalkForum> list) {
        // Unlike saveAccount, this sends no change notice. A null list throws at the size() call
        // in the log line.
        Logger.log("track_order", "saveAllAccount : " + list.size());
        ForumRepository.saveForums(list);
    }

    public static ArrayList<TapatalkForum> getLoggedInAccounts(Context ctx) {
        // Adds the condition that the joined account has a positive user id, on top of the
        // builder's favorite filter.
        ArrayList<TapatalkForum> forums = new ForumQueryBuilder()
                .setLoggedInOnly(true)
                .setOrderBy(ForumOrder.getOrderBy(ctx))
                .execute();
        ArrayList<TapatalkForum> result = new ArrayList<>();
        result.addAll(forums);
        return result;
    }

    /**
     * Unlike removeAccounts, this also clears stored login info through StringUtils and this
     * forum's entry in the connect_tid_prefs file. Its change notice names the removed forum.
     */
    public static void removeAccount(Context ctx, TapatalkForum account) {
        String sessionKey = "forum_new_session_log_time_";
        final int forumId = account.getId();
        String key = forumId + sessionKey;
        SharedPreferences.Editor ed = PreferenceUtil.getPreferences(ctx).edit();
        ed.remove(key).apply();

        StringUtils.removeUserLoginInfo(ctx, account);

        ForumConfigCache.clear(ctx, account.getId());
        ForumDataUtil.clearForumData(forumId);

        ctx.getSharedPreferences("connect_tid_prefs", 0).
                edit().remove(String.valueOf(forumId)).apply();

        ForumPrefsUtil.clearForumPrefs(ctx, account.getId());

        ForumRepository.deleteForum(forumId);
        AppUtil.onForumChanged(account);
    }

    public TapatalkForum getForumById(Context ctx, String id) {
        // Text that is not numeric, such as "12a", or a null id makes Integer.valueOf throw
        // NumberFormatException, which yields null. A numeric id with no stored row also yields
        // null from the repository.
        int sid;
        try {
            sid = Integer.valueOf(id);
        } catch (NumberFormatException ex) {
            return null;
        }
        return ForumRepository.loadForum(sid);
    }

    public void refreshFollowButton(final int forumID, final FollowButton followButton) {
        final long s = System.currentTimeMillis();
        // Loads the forum on the io scheduler and touches the button only on the main thread.
        Observable.create(new Action1<Emitter<TapatalkForum>>() {
            @Override
            public void call(Emitter<TapatalkForum> emitter) {
                emitter.onNext(ForumRepository.loadForum(forumID));
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TapatalkForum>() {
                    @Override
                    public void call(TapatalkForum forum) {
                        long u = System.currentTimeMillis() - s;
                        // The tag check skips the update when the button was rebound to another
                        // forum during the load. The tag must be an Integer equal to forumID,
                        // because equals compares it against the boxed int. A missing forum shows
                        // as not followed.
                        if (followButton.getTag() != null && followButton.getTag().equals(forumID)) {
                            followButton.setFollow(forum != null && forum.isFavorite());
                        }
                    }
                });
    }

    public void updateFavoriteForum(Context context, TapatalkForum tapatalkForum) {
        // Only forums already stored as favorite are written, and only then is a change notice
        // sent. updateForum below does the same write without the notice.
        if (isFavoriteForum(context, tapatalkForum.getId())) {
            ForumRepository.updateForum(tapatalkForum);
            AppUtil.onForumChanged(tapatalkForum);
        }
    }

    public ArrayList<TapatalkForum> getNonDirectoryAccounts(Context context) {
        // Keeps the favorite list in its stored order, minus every forum whose site type is 3.
        ArrayList<TapatalkForum> tfs = getAllAccounts(context);
        ArrayList<TapatalkForum> tempTfs = new ArrayList<>();
        for (TapatalkForum tf : tfs) {
            if (tf.getSiteType() != 3) {
                tempTfs.add(tf);
            }
        }
        return tempTfs;
    }

    public void updateForum(Context context, TapatalkForum tapatalkForum) {
        if (isFavoriteForum(context, tapatalkForum.getId())) {
            ForumRepository.updateForum(tapatalkForum);
        }
    }

    public TapatalkForum findForum(Context ctx, String id) { return getForumById(ctx, id); }

    public void bindFollowButton(int forumID, FollowButton followButton) { refreshFollowButton(forumID, followButton); }

    /** Any stored forum will do where only some forum is needed, e.g. for a chat push. */
    public TapatalkForum getDefaultForum(Context context) { return getFirstAccount(context); }

    /**
     * True when a stored account has the given address; both sides are compared in normalized
     * form.
     */
    public boolean hasForum(Context context, String normalizedUrl) {
        // Only the stored addresses are normalized here, so the caller must pass an address that
        // is already normalized. Forums with an empty address are skipped.
        if (StringUtils.isEmpty(normalizedUrl)) return false;
        for (TapatalkForum forum : getAllAccounts(context)) {
            if (!StringUtils.isEmpty(forum.getUrl()) && normalizedUrl.equals(StringUtils.normalizeUrl(forum.getUrl()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isFavoriteForum(Context context, int forumId) {
        TapatalkForum tapatalkForum = ForumRepository.loadForum(forumId);
        // A forum with no stored row counts as not favorite.
        return tapatalkForum != null && tapatalkForum.isFavorite();
    }

    public TapatalkForum getFirstAccount(Context context) {
        // Asks for a single row, which is the first forum in the current sort order, or null when
        // nothing is stored.
        ArrayList<TapatalkForum> list = getAllAccountsWithLimit(context, 1);
        return list.size() > 0 ? list.get(0) : null;
    }

    public void recordForumVisit(Context context, TapatalkForum tapatalkForum) {
        if (tapatalkForum == null) {
            return;
        }
        // Forums already stored as favorite are left untouched by this method.
        if (!isFavoriteForum(context, tapatalkForum.getId())) {
            tapatalkForum.setLastVisitTimestamp(System.currentTimeMillis());
            tapatalkForum.setVisitCounts(tapatalkForum.getVisitCounts() + 1);
            // The list order becomes the current time, so under the default descending list_order
            // sort this forum moves to the top.
            tapatalkForum.setListOrder(System.currentTimeMillis());

            // Saves with a change notice, records the forum as a guest account, then sets
            // AppUtil's forum list to null and announces a list change.
            ForumManager.saveAccount(tapatalkForum);
            new AccountTracker(context).addGuestAccount(tapatalkForum);
            AppUtil.setForumList((ArrayList<TapatalkForum>) null);
            AppUtil.onForumListChanged();
        }
    }

    public ArrayList<String> getAllForumIds(Context context) {
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<TapatalkForum> forums = getAllAccounts(context);
        for (TapatalkForum forum : forums) {
            // The ids are returned as strings, in the same order that getAllAccounts gives.
            idList.add(String.valueOf(forum.getId()));
        }
        return idList;
    }
}
