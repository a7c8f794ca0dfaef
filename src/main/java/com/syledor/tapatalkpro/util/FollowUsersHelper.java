/*
 * Caches, per forum and forum user, the list of users that account follows. The list lives in one
 * serialized object file under AccountCache's cache directory. cacheFollowUsers writes the file
 * whole. loadFollowUsers reads it back, keeps only UserBean items and hands them to the callback
 * on the calling thread. Both methods derive the same file name from the forum URL and forum user
 * id through cacheFile.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AccountCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the forum users an account follows on a forum in a cache file per forum and forum user,
 * so the chat user search can list them without a request.
 */
public class FollowUsersHelper {
    /**
     * The application context is kept rather than the caller's, so a helper that outlives an
     * activity does not hold on to it.
     */
    private final Context context;

    public FollowUsersHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The callback gets the cached users of the forum account, or null when none are cached. */
    @SuppressWarnings("unchecked")
    public void loadFollowUsers(Context caller, ForumUsersCallback callback, String forumUrl, String forumUserId) {
        // Whatever object the file holds is read back untyped; a missing or unreadable file is
        // handled by the checks below, whatever readObject returns for it.
        Object stored = AccountCache.readObject(cacheFile(forumUrl, forumUserId));
        List<UserBean> users = null;
        // Anything other than a non-empty List leaves users null, so an empty cached list reaches
        // the callback as null, the same as no cache.
        if (stored instanceof List && !((List<Object>) stored).isEmpty()) {
            users = new ArrayList<UserBean>();
            for (Object item : (List<Object>) stored) {
                // Items that are not UserBean are dropped, so the result may be shorter than the
                // stored list.
                if (item instanceof UserBean) {
                    users.add((UserBean) item);
                }
            }
        }
        // The callback runs synchronously before this method returns; a null callback just
        // discards the result.
        if (callback != null) {
            callback.onForumUsersLoaded(users);
        }
    }

    /** Stores the followed users of the forum account, replacing what was cached. */
    public void cacheFollowUsers(ArrayList<UserBean> users, String forumUrl, String forumUserId) {
        // A fresh ArrayList is written rather than the caller's list. A null users list fails in
        // the ArrayList constructor.
        AccountCache.writeObject(cacheFile(forumUrl, forumUserId), new ArrayList<UserBean>(users));
    }

    private String cacheFile(String forumUrl, String forumUserId) {
        // The URL is trimmed and lower-cased so that, for example, " Forum.Example " and
        // "forum.example" with user 12 both give the key "forum.example|12". A null URL becomes
        // "", and a null user id becomes the text "null".
        String key = (forumUrl == null ? "" : forumUrl.trim().toLowerCase()) + "|" + forumUserId;
        // The key's hashCode in hex names the file, which keeps the name short and free of URL
        // characters. The same inputs always map to the same file.
        return AccountCache.getCachePath(context) + File.separator + "follow_users_" + Integer.toHexString(key.hashCode());
    }
}
