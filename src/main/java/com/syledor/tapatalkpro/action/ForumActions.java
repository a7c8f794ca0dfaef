/*
 * Opens forum threads and topics by resolving a TapatalkForum and handing it to OpenThreadBuilder.
 * The topic paths go through openForumById, which tries the forum repository first, then the
 * cached forum list from AccountCache, and finally a network lookup through ForumListLoader. In
 * every case the forum is delivered through a ForumReadyCallback. A forum found over the network
 * is appended to the cached list, so later lookups can find it there. openThread instead uses the
 * ForumStatus already at hand and turns the view-mode sentinel 6 into a concrete mode from the
 * login state and the thread-open setting.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.settings.ThreadOpenSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ForumIdParser;

import java.util.ArrayList;

public final class ForumActions {

    // Returns the cached forum list, or an empty list when nothing usable is cached
    @SuppressWarnings("unchecked")
    static ArrayList<TapatalkForum> loadForums(Context context) {
        // Starts empty so callers can iterate and append without a null check; a cache entry that
        // is not an ArrayList is ignored and the empty list is returned.
        ArrayList<TapatalkForum> tapatalkForum = new ArrayList<>();
        String key = AccountCache.getForumCacheKey(context);
        if (AccountCache.hasCache(key)) {
            Object cached = AccountCache.getCache(key);
            if (cached instanceof ArrayList && cached != null) {
                // The element type is not checked at runtime; the stored list is returned as it
                // is.
                tapatalkForum = (ArrayList<TapatalkForum>) cached;
            }
        }
        return tapatalkForum;
    }

    /**
     * Calls back synchronously when the forum is found locally, or later from the network
     * listener; if the network returns no forums, the callback is never invoked.
     */
    private static void openForumById(Activity activity, int forumId, ForumReadyCallback callback) {

        new ForumManager();
        TapatalkForum forum = ForumRepository.loadForum(forumId);
        if (forum != null) {
            callback.onForumReady(forum);
            return;
        }

        // Linear scan of the cached list by id, reached only when the repository returns null.
        ArrayList<TapatalkForum> allForums = ForumActions.loadForums(activity);
        for (int i = 0; i < allForums.size(); i++) {
            if (allForums.get(i).getId().equals(forumId)) {
                callback.onForumReady(allForums.get(i));
                return;
            }
        }

        // Progress is shown only for activities implementing ForumProgressHost, and the listener
        // hides it again.
        if (activity instanceof ForumProgressHost) {
            ((ForumProgressHost) activity).showProgress();
        }

        // The numeric id is sent to the loader as a string.
        new ForumListLoader(activity).loadForumList(
            String.valueOf(forumId),
            new ForumListListener() {

                @Override
                public void onForumListLoaded(ArrayList<TapatalkForum> tapatalkForums) {
                    if (activity instanceof ForumProgressHost) {
                        ((ForumProgressHost) activity).hideProgress();
                    }
                    // Progress is already hidden at this point, so an empty result ends the flow
                    // without any callback.
                    if (tapatalkForums.size() == 0) return;
                    TapatalkForum forum = tapatalkForums.get(0);
                    callback.onForumReady(forum);
                    // Re-reads the cache instead of reusing the earlier list, appends the new
                    // forum and saves the whole list back under the same key.
                    ArrayList<TapatalkForum> allForums = ForumActions.loadForums(activity);
                    allForums.add(forum);
                    AccountCache.saveCache(AccountCache.getForumCacheKey(activity), allForums);
                }
            }
        );
    }

    public static void openThread(
        Activity activity,
        Topic topic,
        ForumStatus forumStatus,
        String forumIcon,
        String forumName
    ) {
        // 6 tells openThreadInMode to choose the mode from the login state and the user's setting.
        openThreadInMode(activity, topic, forumStatus, forumIcon, forumName, 6);
    }

    public static void openThreadInMode(
        Activity activity,
        Topic topic,
        ForumStatus forumStatus,
        String forumIcon,
        String forumName,
        int viewMode
    ) {
        // Marks the topic read in the forum status and clears its new-post flag before the thread
        // is opened.
        forumStatus.addReadTopicMark(topic.getId());
        topic.setNewPost(false);

        // Example: a logged-in user whose setting is "2" gets mode 7, "0" gets mode 1, and any
        // other value gets mode 2. Modes other than 6 pass through unchanged.
        if (viewMode == 6) {
            if (forumStatus.isLogin()) {
                String setting = ThreadOpenSettings.getThreadMode(activity);
                switch (setting) {
                    case "0":
                        viewMode = 1;
                        break;
                    case "2":
                        viewMode = 7;
                        break;
                    default:
                        viewMode = 2;
                        break;
                }
            } else {
                // users who are not logged in always get mode 1
                viewMode = 1;
            }
        }

        // The forum id comes from the ForumStatus here, while the topic paths parse it from the
        // topic itself.
        OpenThreadBuilder openThreadBuilder = new OpenThreadBuilder(
            activity,
            forumStatus.getId().intValue(),
            viewMode
        );
        // Passes false to StringUtils.formatUrl and sets request code 8; the topic paths set no
        // request code and mark the open as external instead.
        openThreadBuilder
            .setForumIcon(forumIcon)
            .setForumIconUrl(StringUtils.formatUrl(false, forumIcon))
            .setForumName(forumName)
            .setTopic(topic)
            .setTapatalkForum(forumStatus.tapatalkForum)
            .setRequestCode(8)
            .open();
    }

    public static void openTopicInForum(
        Activity activity,
        Topic topic,
        String forumIcon,
        String forumName,
        int viewMode
    ) {
        // The forum id is parsed from the topic's Tapatalk forum id, and the thread opens inside
        // the callback, so it may run only after a network round trip.
        openForumById(
            activity,
            ForumIdParser.toInteger(topic.getTapatalkForumId()).intValue(),
            new ForumReadyCallback() {
                @Override
                public void onForumReady(TapatalkForum forum) {
                    // The builder id uses toIntegerOrDefault with 0, while the lookup above uses
                    // toInteger.
                    OpenThreadBuilder openTopicBuilder = new OpenThreadBuilder(
                        activity,
                        ForumIdParser.toIntegerOrDefault(topic.getTapatalkForumId(), 0),
                        viewMode
                    );
                    // Always passes true to formatUrl; openTopicInForumWithFlag is otherwise the
                    // same but lets the caller choose this flag.
                    openTopicBuilder
                        .setTopic(topic)
                        .setTapatalkForum(forum)
                        .setForumIconUrl(StringUtils.formatUrl(true, forumIcon))
                        .setForumIcon(forumIcon)
                        .setForumName(forumName)
                        .setFromExternal(true)
                        .open();
                }
            }
        );
    }

    public static void openTopicInForumWithFlag(
        Activity activity,
        Topic topic,
        String forumIcon,
        String forumName,
        int viewMode,
        boolean isHTTPsFlag
    ) {
        openForumById(
            activity,
            ForumIdParser.toInteger(topic.getTapatalkForumId()).intValue(),
            new ForumReadyCallback() {

                @Override
                public void onForumReady(TapatalkForum forum) {
                    OpenThreadBuilder openTopicBuilder = new OpenThreadBuilder(
                        activity,
                        ForumIdParser.toIntegerOrDefault(topic.getTapatalkForumId(), 0),
                        viewMode
                    );
                    // The caller's isHTTPsFlag goes straight to formatUrl.
                    openTopicBuilder
                        .setTopic(topic)
                        .setTapatalkForum(forum)
                        .setForumIconUrl(StringUtils.formatUrl(isHTTPsFlag, forumIcon))
                        .setForumIcon(forumIcon)
                        .setForumName(forumName)
                        .setFromExternal(true)
                        .open();
                }
            }
        );
    }
}
