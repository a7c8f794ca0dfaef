/*
 * Stores and reads one serialized ForumStatus per forum id through AccountCache, under a path
 * built from the account cache directory. Each call is independent of the others. A null context
 * or status, or a status without an id, turns a save or a clear into a no-op.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Keeps the last session state of a forum in a file of {@link AccountCache}, one per forum, so a
 * forum opens without waiting for it.
 */
public final class ForumConfigCache {

    private ForumConfigCache() {
    }

    /**
     * forumId 42 gives the cache path followed by "/forum_status_42", so saveStatus, loadStatus
     * and clear all meet at the same file.
     */
    private static String statusKey(Context context, int forumId) {
        return AccountCache.getCachePath(context) + "/forum_status_" + forumId;
    }

    /**
     * Sets a forum config's update time. updateTimestamp, in milliseconds, is when the backend last
     * saw the config change; 0 keeps the config's own.
     */
    public static void saveConfig(Context context, ForumConfig config, long updateTimestamp) {
        if (context == null || config == null) {
            return;
        }
        // Zero or a negative value keeps the config's own time. The change is made on the object
        // that was passed in.
        if (updateTimestamp > 0) {
            config.setUpdateTimestamp(updateTimestamp);
        }
    }

    /** Stores the session state of a forum. */
    public static void saveStatus(Context context, ForumStatus forumStatus) {
        if (context == null || forumStatus == null || forumStatus.getId() == null) {
            return;
        }
        AccountCache.writeObject(statusKey(context, forumStatus.getId()), forumStatus);
    }

    /** The stored session state of a forum, or null. */
    public static ForumStatus loadStatus(Context context, int forumId) {
        // The instanceof test also gives null when nothing is stored or when the file holds
        // another type.
        Object status = AccountCache.readObject(statusKey(context, forumId));
        return status instanceof ForumStatus ? (ForumStatus) status : null;
    }

    /** Forgets the stored session state of a forum. */
    public static void clear(Context context, int forumId) {
        if (context == null) {
            return;
        }
        AccountCache.remove(statusKey(context, forumId));
    }
}
