/*
 * Turns a forum's user-list answer into UserBeans tagged with the forum id. parse takes the
 * answer's "list" array, or "users" when that is missing, and hands each map entry to parseUser.
 * parseUser reads each field through ResponseMap with a default.
 */
package com.syledor.tapatalkpro.userparse;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.net.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the users of a forum's user-list answer (search_user, get_online_users, get_member_list:
 * list[]{user_id, username or user_name, display_name, icon_url, is_online, user_type,
 * display_text}) into UserBeans of that forum.
 */
public class UserListParser {

    public UserListParser() {
    }

    public List<UserBean> parse(Object response, int forumId) {
        List<UserBean> users = new ArrayList<UserBean>();
        // A non-map answer, or one with neither array, gives an empty list, never null.
        if (!(response instanceof HashMap)) {
            return users;
        }
        Object list = ((HashMap) response).get("list");
        if (!(list instanceof Object[])) {
            list = ((HashMap) response).get("users");
        }
        if (!(list instanceof Object[])) {
            return users;
        }
        // Entries that are not maps are skipped, so the result can be shorter than the array.
        for (Object item : (Object[]) list) {
            if (item instanceof HashMap) {
                users.add(parseUser((HashMap) item, forumId));
            }
        }
        return users;
    }

    public UserBean parseUser(HashMap map, int forumId) {
        ResponseMap reader = new ResponseMap(map);
        UserBean user = new UserBean();
        user.setFid(forumId);
        user.setFuid(reader.getInteger("user_id", 0));
        String name = reader.getString("username", "");
        // Falls back to "user_name"; if both are empty the name stays "".
        if (name.length() == 0) {
            name = reader.getString("user_name", "");
        }
        user.setForumUsername(name);
        // With no display_name the resolved name is shown, e.g. "bob" for username "bob".
        user.setForumUserDisplayName(reader.getString("display_name", name));
        user.setForumAvatarUrl(reader.getString("icon_url", ""));
        user.setOnline(reader.getBoolean("is_online", Boolean.FALSE));
        user.setUserIdentity(reader.getString("user_type", "normal"));
        String activity = reader.getString("display_text", "");
        if (activity.length() == 0) {
            activity = reader.getString("current_activity", "");
        }
        // The activity is set only when display_text or current_activity has text; otherwise
        // UserBean keeps its own value.
        if (activity.length() > 0) {
            user.setLastActivity(activity);
        }
        return user;
    }
}
