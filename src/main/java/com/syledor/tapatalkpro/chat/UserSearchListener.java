/*
 * Callback for the users found by one search; the key tells the receiver which query the list
 * belongs to.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface UserSearchListener {

    void onUsersFound(String key, List<UserBean> userList);
}
