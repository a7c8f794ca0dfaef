/*
 * Single-method callback through which follow list loads return their users.
 */
package com.syledor.tapatalkpro.directory.follow;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface FollowListCallback {
    void onLoaded(ArrayList<UserBean> users);
}
