/*
 * After a login succeeds, the forum's session cookies are stored in the account cache and the
 * follow or unfollow this callback was built with is run again.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;

final class ProfileLoginCallback implements ModeratorActions {
    private boolean follow;
    private ForumUser forumUser;
    final ProfileFragment fragment;

    public ProfileLoginCallback(ProfileFragment fragment, ForumUser forumUser, boolean follow) {
        this.fragment = fragment;
        this.forumUser = forumUser;
        this.follow = follow;
    }

    @Override
    public void onLoginSuccess() {
        // The key combines the forum URL with the account's user or display name, so each account
        // on each forum has its own entry.
        String key = AccountCache.getCacheKey(fragment.activity, fragment.forumStatus.tapatalkForum.getUrl(), fragment.forumStatus.tapatalkForum.getUserNameOrDisplayName());
        ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = System.currentTimeMillis();
        // The cookies are kept for 1,800,000 ms, which is 30 minutes from the write time set just
        // above.
        cache.saveForTime = 1800000L;
        cache.cookies = fragment.forumStatus.cookies;
        AccountCache.put(key, cache);
        fragment.followUser(forumUser, follow);
    }
}
