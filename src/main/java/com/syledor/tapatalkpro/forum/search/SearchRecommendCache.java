/*
 * Holds per-forum search recommendation data. On creation it derives an account cache key from the
 * forum URL and lower-case user name, and it loads the forum's subforums from the database. It
 * stores a recommendation model in CacheManager under a key built from the forum id.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

public final class SearchRecommendCache {

    private ForumStatus forumStatus;
    private Context context;
    private String cacheKey;
    private ArrayList<Subforum> subforums;
    private ArrayList<AdvancesearchContrast> contrastHistory;

    public SearchRecommendCache(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        String forumurl = "";
        String userName = "";
        // Without a forum status or its forum record, the cache key is built from an empty URL and
        // user name.
        if (this.forumStatus != null && this.forumStatus.tapatalkForum != null) {
            forumurl = this.forumStatus.getUrl();
            userName = this.forumStatus.tapatalkForum.getLowerUserName();
        }
        cacheKey = AccountCache.getCacheKey(context, forumurl, userName);

        contrastHistory = new ArrayList<>();
        subforums = DaoManager.getInstance().getSubforums(forumStatus.getForumId());
    }

    public final void cacheRecommendModel(ForumSearchRecommendModel model) {
        // A null model, or a forum without an id, stores nothing.
        if (model == null)
            return;
        String forumId = forumStatus.getForumId();
        if (!StringUtils.isEmpty(forumId)) {
            CacheManager.getInstance(context).put("forum_search_cache_" + forumId, model);
        }
    }
}
