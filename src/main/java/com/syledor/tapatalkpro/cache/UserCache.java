/*
 * Keeps two stores of users: an in-memory map by id that grows by merging loaded maps, and a list
 * per forum serialized to one file per forum id in a "forum_users" folder under the AccountCache
 * cache path. Every per-forum operation reads the whole file back through AccountCache.readObject,
 * and saveUser rewrites it whole with the newest user first. All public methods synchronize on the
 * instance, so on the shared instance from getInstance one saveUser's read-modify-write never
 * interleaves with another call.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users seen on a forum, kept per forum in a file of {@link AccountCache} so that the chat user
 * search can offer them (and remember who was already invited), plus an in-memory map of users by
 * id for a chat room's messages.
 */
public class UserCache {

    /**
     * Built by the first getInstance call; the context passed to later calls is ignored.
     */
    private static UserCache instance;

    private final String folder;
    /**
     * Entries are only added or overwritten by id in the shown code, never removed.
     */
    private final HashMap<String, UserBean> users = new HashMap<String, UserBean>();

    public UserCache(Context context) {
        File dir = new File(AccountCache.getCachePath(context), "forum_users");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        folder = dir.getAbsolutePath();
    }

    public static synchronized UserCache getInstance(Context context) {
        if (instance == null) {
            instance = new UserCache(context);
        }
        return instance;
    }

    // ---------------------------------------------------------------- users by id

    public synchronized void putAll(Map<String, UserBean> loaded) {
        // A null map is ignored rather than clearing anything.
        if (loaded != null) {
            users.putAll(loaded);
        }
    }

    public synchronized UserBean get(String id) {
        return users.get(id);
    }

    // ---------------------------------------------------------------- users per forum

    private String fileOf(String forumId) {
        // The forum id is the file name as it stands; for example forum "12" is stored in
        // forum_users/12.
        return folder + File.separator + forumId;
    }

    /** The users stored for a forum; empty when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized List<UserBean> getUsers(String forumId) {
        // A missing file or any stored object that is not a List gives an empty list; items that
        // are not UserBean are dropped. The list is always new, so callers may change it freely.
        Object stored = AccountCache.readObject(fileOf(forumId));
        ArrayList<UserBean> list = new ArrayList<UserBean>();
        if (stored instanceof List) {
            for (Object item : (List<Object>) stored) {
                if (item instanceof UserBean) {
                    list.add((UserBean) item);
                }
            }
        }
        return list;
    }

    /** The stored user of a forum with this forum user id or, failing that, this user name. */
    public synchronized UserBean findUser(String forumId, String forumUserId, String userName) {
        // Returns the first match in stored order, which is the most recently saved because
        // saveUser inserts at index 0.
        for (UserBean user : getUsers(forumId)) {
            if (matches(user, forumUserId, userName)) {
                return user;
            }
        }
        return null;
    }

    /** Stores a user of a forum, replacing the stored copy of the same user. */
    public synchronized void saveUser(String forumId, UserBean user) {
        if (user == null) {
            return;
        }
        List<UserBean> list = getUsers(forumId);
        // The id is compared as text; fuid 42 becomes "42".
        String forumUserId = String.valueOf(user.getFuid());
        for (int i = 0; i < list.size(); i++) {
            if (matches(list.get(i), forumUserId, user.getForumUsername())) {
                list.remove(i);
                // Only the first matching entry is replaced; older duplicates stay.
                break;
            }
        }
        list.add(0, user);
        AccountCache.writeObject(fileOf(forumId), new ArrayList<UserBean>(list));
    }

    private static boolean matches(UserBean user, String forumUserId, String userName) {
        // An id match needs a positive stored fuid, so a stored fuid of 0 can only match by name.
        // Names compare case-insensitively and an empty name never matches.
        if (forumUserId != null && user.getFuid() > 0 && forumUserId.equals(String.valueOf(user.getFuid()))) {
            return true;
        }
        return userName != null && userName.length() > 0 && userName.equalsIgnoreCase(user.getForumUsername());
    }
}
