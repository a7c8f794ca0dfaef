/*
 * Callback through which FollowUsersHelper.loadFollowUsers hands back the cached users of a forum
 * account.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * The forum users followed by the account on a forum, as cached; null when none are cached.
 */
public interface ForumUsersCallback {
    void onForumUsersLoaded(List<UserBean> users);
}
