/*
 * Receives one reply: error message, member count and the parsed users.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface OnlineUsersCallback {
    void onOnlineUsers(String errorMessage, int total_count, List<UserBean> users);
}
