/*
 * Loads a forum's subforum list, serving it from the local subforum table when fresh and otherwise
 * fetching it with the get_forum call. run optionally logs in first, reads the cache (all visible
 * subforums, categories only, or the cached set), and returns early if the list has entries and
 * was updated within a day. Otherwise it may publish the cached list and then calls the engine.
 * The engine's callback runs handleResponse, which parses the reply, stamps the update time that
 * run checks, and replaces the stored rows while keeping sub-only subscriptions. Call
 * setCategoriesOnly and setCacheOnly before run for them to take effect.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.parser.SubforumParser;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubforumLoader extends BaseLoader {
    private static final String TAG = "r";

    private TapatalkEngine engine;
    private Context appContext;
    /**
     * The working result list, read by getSubforums and written back to the database in
     * handleResponse.
     */
    private ArrayList<Subforum> subforums = new ArrayList<>();
    /**
     * Holds the top-level items in PBS mode and the categories when categoriesOnly is set; with
     * categoriesOnly it ends up as the returned list.
     */
    private ArrayList<Subforum> visibleSubforums = new ArrayList<>();
    public ForumStatus forumStatus;
    private boolean parseError = false;
    private boolean fetchRemote = false;
    /**
     * Set to false only when the forced login fails, and after that run stops before touching the
     * cache or network.
     */
    boolean cacheValid = true;
    private boolean categoriesOnly = false;
    private boolean cacheOnly = false;

    /**
     * When true, run announces a forum update through notifyForumUpdated instead of posting the
     * cached list itself.
     */
    private boolean publishOnly;

    public SubforumLoader(Context content, ForumStatus forumStatus, boolean fetchRemote) {
        // Results are only stored and announced as an update (publishOnly).
        this(content, forumStatus, fetchRemote, true);
    }

    public SubforumLoader(Context content,
                          ForumStatus forumStatus,
                          boolean fetchRemote,
                          boolean publishOnly) {
        Context context = content.getApplicationContext();
        // Falls back to the given context if getApplicationContext returns null.
        appContext = context != null ? context : content;
        this.forumStatus = forumStatus;
        this.fetchRemote = fetchRemote;

        // Every engine reply, including the one for get_forum in run, goes to handleResponse.
        engine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse response) {
                handleResponse(response);
            }
        }, forumStatus, appContext);

        engine.setTimeout(100, 100);
        this.publishOnly = publishOnly;

    }


    public final ArrayList<Subforum> getSubforums() {
        if (subforums == null) {
            subforums = new ArrayList<>();
        }
        return subforums;
    }


    @Override
    public final void handleResponse(EngineResponse response) {
        if (response == null) {
            return;
        }

        // Both lists are emptied before parsing, so a reply replaces rather than adds to earlier
        // results.
        visibleSubforums.clear();
        subforums.clear();
        // PBS replies arrive as an array of maps. Each map is parsed into a top-level item kept in
        // visibleSubforums, and the parser is also handed subforums.
        if (forumStatus.isPBS() && response.isSuccess()
                && response.getResponse(true) instanceof Object[]) {
            Object[] subforumsArray = (Object[]) response.getResponse(true);
            for (int i = 0; i < subforumsArray.length; i++) {
                Subforum subforum = SubforumParser.parseSubforum((HashMap<?, ?>) subforumsArray[i],
                        forumStatus, 0, "", subforums);
                visibleSubforums.add(subforum);
            }
        }

        // The update time is written before the success check, so a failed reply also counts as an
        // update. The key adds the user id when logged in and must match the key run reads.
        SharedPreferences preferences = PreferenceUtil.getPreferences(appContext);
        if (forumStatus.isLogin()) {
            preferences.edit().putLong(PreferenceUtil.SUBFORUM_UPDATE_TIME + forumStatus.getForumId()
                            + forumStatus.getUserId(),
                    System.currentTimeMillis())
                       .apply();
        } else {
            preferences.edit().putLong(PreferenceUtil.SUBFORUM_UPDATE_TIME + forumStatus.getForumId(),
                    System.currentTimeMillis())
                       .apply();
        }

        if (response.isSuccess() && !forumStatus.isPBS()) {
            // In non-PBS mode the engine's list replaces subforums outright, and with
            // categoriesOnly only its category entries are copied to visibleSubforums.
            subforums = (ArrayList<Subforum>) response.getResponse(true);

            if (categoriesOnly) {
                for (Subforum subforum : subforums) {
                    if (subforum.isCategory()) visibleSubforums.add(subforum);
                }
            }
        }

        if (!response.isSuccess()) {

            // On failure the forum's stored rows are dropped before the error event is posted, so
            // the next run finds an empty cache and fetches again.
            DaoManager.getSubforumDao().deleteByForumId(forumStatus.getForumId());

            String forumId = forumStatus.getForumId();
            int permissionErrorCode = response.getResultReason();
            String permissionErrorTxt = response.getErrorMessage();
            String permissionErrorUrl = response.getResultUrl();

            EventMessage permission_error =
                    new EventMessage("com.tapatalk.fiatforumcom|get_category_subforum_error");
            permission_error.put("tapatalk_forumid", forumId);
            permission_error.put("permission_error_code", permissionErrorCode);
            permission_error.put("permission_error_txt", permissionErrorTxt);
            permission_error.put("permission_error_url", permissionErrorUrl);

            org.greenrobot.eventbus.EventBus.getDefault().post(permission_error);
            return;
        }

        List<Subforum> sub_subforums =
                DaoManager.getSubforumDao().getAllByForumId(forumStatus.getForumId());
        // Stored sub-only rows carry their subscription over: any fetched subforum equal to one of
        // them gets setSubscribe(true) before the table is rewritten.
        for (Subforum sub_subforum : sub_subforums) {
            if (sub_subforum.isSubOnly())
                for (Subforum subforum : getSubforums()) {
                    if (sub_subforum.equals(subforum)) subforum.setSubscribe(true);
                }
        }
        // Deleting and then inserting replaces the forum's rows with the fresh list in full,
        // dropping stale entries.
        DaoManager.getSubforumDao().deleteByForumId(forumStatus.getForumId());
        DaoManager.getSubforumDao().insertOrReplaceInTx(getSubforums());
        // Only after the full list is stored is subforums cut down to the categories for the
        // caller.
        if (categoriesOnly) {
            subforums.clear();
            subforums.addAll(visibleSubforums);
        }
    }

    public final void setCategoriesOnly(boolean categoriesOnly) {
        this.categoriesOnly = categoriesOnly;
    }

    public final void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    public final boolean getCategoriesOnly() {
        return categoriesOnly;
    }

    @Override
    public void run() {
        // A forced refresh logs in first. On success the loader adopts the returned ForumStatus,
        // and on error it stops.
        if (fetchRemote) {
            ForumLogin forumlogin = new ForumLogin(
                    appContext, forumStatus.tapatalkForum,
                    TapatalkEngine.CallMethod.SNC
            );
            forumlogin.setTimeout(10, 10);
            forumlogin.login(false,
                new ForumCallback() {
                    @Override
                    public final void onError(int error, String errorMessage) {
                        cacheValid = false;
                    }

                    @Override
                    public final void onSuccess(ForumStatus forumStatus) {
                        SubforumLoader.this.forumStatus = forumStatus;
                    }
                }
            );
        }

        if (!cacheValid) return;

        // Picks the cache source: visible non-sub-only rows in sort order by default,
        // getCachedSubforums with cacheOnly, or only categories with categoriesOnly.
        if (!categoriesOnly) {
            if (!cacheOnly) {
                // greenDAO answers an empty query with an immutable empty list, so copy it.
                subforums = new ArrayList<Subforum>(DaoManager.getSubforumDao().queryBuilder()
                                                                  .where(SubforumDao.Properties.SubOnly.eq(
                                                                          false),
                                                                          SubforumDao.Properties.Hidden.eq(
                                                                                  false),
                                                                          SubforumDao.Properties.ForumId.eq(
                                                                                  forumStatus.getForumId()))
                                                                  .orderAsc(
                                                                          SubforumDao.Properties.SortOrder)
                                                                  .build()
                                                                  .list());
            }
            else subforums = DaoManager.getSubforumDao().getCachedSubforums(forumStatus.getForumId());
        }
        else {
            subforums = DaoManager.getSubforumDao().getCategories(forumStatus.getForumId());
        }

        // A cached list younger than one day is used as is
        if (!StringUtils.isEmpty(subforums)) {
            SharedPreferences preferences = PreferenceUtil.getPreferences(appContext);
            long lastUpdateTime = 0L;
            if (forumStatus != null) {
                if (forumStatus.isLogin()) {
                    lastUpdateTime = preferences.getLong(PreferenceUtil.SUBFORUM_UPDATE_TIME
                            + forumStatus.getForumId() + forumStatus.getUserId(), 0L);
                } else {
                    lastUpdateTime = preferences.getLong(PreferenceUtil.SUBFORUM_UPDATE_TIME
                            + forumStatus.getForumId(), 0L);
                }
            }
            // For example, an update 3 hours ago is 10,800,000 ms, which is below 86,400,000, so
            // run returns with the cached list and no request.
            if (System.currentTimeMillis() - lastUpdateTime < 86400000) return;
        }

        // Only logged-in users or forums open to guests are fetched. A cached list with entries is
        // published first, and then get_forum is called anyway.
        if (forumStatus.isLogin() || forumStatus.isGuestOkay()) {
            if (!StringUtils.isEmpty(subforums)) {
                if (!publishOnly) {
                    if (categoriesOnly) AppUtil.postCategoryList(subforums, forumStatus.getForumId(), true);
                    else {
                        EventMessage get_forum = new EventMessage("com.tapatalk.fiatforumcom|get_forum");
                        get_forum.put("data_list", subforums);
                        get_forum.put("isparseeor", parseError);
                        org.greenrobot.eventbus.EventBus.getDefault().post(get_forum);
                    }
                } else AppUtil.notifyForumUpdated(forumStatus.getId());
            }
            ArrayList<Object> arguments = new ArrayList<>();
            // The extra true argument is sent only when forumStatus.getForum() is true; otherwise
            // get_forum is called with no arguments.
            if (forumStatus.getForum()) arguments.add(true);
            engine.callMethod("get_forum", arguments);
        }
    }
}
