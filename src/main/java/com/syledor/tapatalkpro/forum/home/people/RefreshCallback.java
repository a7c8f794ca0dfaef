/*
 * Runs after the moderator logs in from the dialog opened by InactiveUserFilter. It caches the
 * forum cookies for 30 minutes (1,800,000 ms) under a key built from the forum URL and user name.
 * It then calls loadPeople for the same pageIndex, since the dropped result never advanced it.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;

final class RefreshCallback implements ModeratorActions {
    final PeopleFragment fragment;

    RefreshCallback(PeopleFragment peopleFragment) { fragment = peopleFragment; }

    @Override
    public final void onLoginSuccess() {
        String cacheKey = AccountCache.getForumCookiesKey(fragment.activity, fragment.forumStatus.tapatalkForum.getUrl(), fragment.forumStatus.tapatalkForum.getUserNameOrDisplayName());

        ForumCookiesCache forumCookiesCache = new ForumCookiesCache();
        forumCookiesCache.writeTime = System.currentTimeMillis();
        forumCookiesCache.saveForTime = 30 * 60 * 1000;
        forumCookiesCache.cookies = fragment.forumStatus.cookies;
        AccountCache.writeCache(cacheKey, forumCookiesCache);

        fragment.loadPeople();
    }
}
