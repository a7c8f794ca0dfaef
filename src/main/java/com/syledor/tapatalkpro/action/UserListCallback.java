/*
 * Receives a loaded user list; FollowListLoader passes null when its reply failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface UserListCallback {
    void onUsersLoaded(ArrayList<UserBean> userlist);
}
