/*
 * One listener gets the member list at three points, so it can show users at once and refresh them
 * as follow state arrives.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Stages of a member list load: the users as the forum gave them, the same users once their
 * follow state is known, and the final list.
 */
public interface UserListCallback {
    void onUsersPending(List<UserBean> users);

    void onUsersUpdated(List<UserBean> users);

    void onUsersLoaded(List<UserBean> users);
}
