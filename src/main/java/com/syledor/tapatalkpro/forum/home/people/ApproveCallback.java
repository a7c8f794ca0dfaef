/*
 * Retries a user approval after the moderator logs in again. It first caches the forum's current
 * cookies, then resends the approve request and passes the result back to ApproveResultAction.
 * That handler may open the login dialog again if the server still asks for it.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ApproveCallback implements ModeratorActions {
    final PeopleFragment fragment;
    private boolean approve;
    private UserBean user;

    public ApproveCallback(PeopleFragment peopleFragment, UserBean userBean, boolean approve) {
        fragment = peopleFragment;
        user = userBean;
        this.approve = approve;
    }

    @Override
    public final void onLoginSuccess() {
        String cacheKey = AccountCache.getForumCookiesKey(fragment.activity, fragment.forumStatus.tapatalkForum.getUrl(), fragment.forumStatus.tapatalkForum.getUserNameOrDisplayName());

        ForumCookiesCache forumCookiesCache = new ForumCookiesCache();
        forumCookiesCache.writeTime = System.currentTimeMillis();
        // The cookies stay cached for 30 minutes: 30 * 60 * 1000 = 1,800,000 ms, stored under a
        // key built from the forum URL and user name.
        forumCookiesCache.saveForTime = 30 * 60 * 1000;
        forumCookiesCache.cookies = fragment.forumStatus.cookies;
        AccountCache.writeCache(cacheKey, forumCookiesCache);


        fragment.userActionLoader.approveUser(user.getFuid(), user.getForumUsername(), approve).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            compose(fragment.activity.bindToLifecycle()).subscribe(new ApproveResultAction(fragment, user, approve));


        // This runs right after subscribing, so the row is redrawn before the request result
        // arrives; the result handler updates the bean again later.
        fragment.userAdapter.updateUser(user);
    }
}
