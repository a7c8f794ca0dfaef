package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Prepares forum users for the people and chat lists. The general directory (which tells which
 * forum users also use the app) is off in this branded build, so the users are passed on as the
 * forum gave them, each user once.
 */
public class StatisticsHelper {

    /** A helper for the users of a forum. */
    public StatisticsHelper(Context context, ForumStatus forumStatus) {
    }

    /** Reports the users, without repeats, as the top users of the forum. */
    public void loadTapaUsers(List<UserBean> users, TapaUserCallback callback) {
        if (callback != null) {
            callback.onTopUsersLoaded(distinct(users));
        }
    }

    /** Reports the users, without repeats, as loaded. */
    public void loadUsers(List<UserBean> users, UserListCallback callback) {
        if (callback != null) {
            callback.onUsersLoaded(distinct(users));
        }
    }

    /** The users in their order, each forum user (by forum user id, else name) once. */
    private static ArrayList<UserBean> distinct(List<UserBean> users) {
        ArrayList<UserBean> result = new ArrayList<UserBean>();
        if (users == null) {
            return result;
        }
        HashSet<String> seen = new HashSet<String>();
        for (UserBean user : users) {
            if (user == null) {
                continue;
            }
            String key = user.getFuid() > 0 ? "id:" + user.getFuid() : "name:" + user.getForumUsername();
            if (seen.add(key)) {
                result.add(user);
            }
        }
        return result;
    }
}
