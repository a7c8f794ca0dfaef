/*
 * Holds one online-users reply: success flag, error details and parsed users.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public final class OnlineUsersResult {

    public boolean success;
    public String errorMessage;
    public int resultReason;
    public List<UserBean> users;
}
