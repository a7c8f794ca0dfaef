/*
 * Reads and writes one ProtectedForumCache per forum login through AccountCache, keyed by forum
 * URL and user name. markUnlocked adds a subforum and stamps the entry. isUnlocked checks for the
 * subforum and, on a hit, stamps and saves the entry again.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

/**
 * The password-protected subforums of a forum account that the user has logged into, by subforum
 * id, so the subforum password is not asked again while the entry is valid (30 minutes from the
 * last use).
 */
public class ProtectedForumCache extends BaseCacheObject {

    private static final long serialVersionUID = 6032717931645098147L;

    /** How long an unlocked subforum stays unlocked, in milliseconds. */
    public static final long SAVE_FOR_TIME = 30 * 60 * 1000L;

    /**
     * Only the presence of a key is checked; markUnlocked always stores true as the value.
     */
    public HashMap<String, Boolean> protects = new HashMap<String, Boolean>();

    /**
     * Two logins with different user names on the same forum URL get different keys and therefore
     * separate entries.
     */
    private static String keyFor(Context context, ForumStatus forumStatus) {
        return AccountCache.getProtectedCacheKey(context, forumStatus.getUrl(),
                forumStatus.tapatalkForum.getUserNameOrDisplayName());
    }

    /**
     * Whether the user logged into this subforum of the forum account lately; a hit starts the
     * 30 minutes again.
     */
    public static boolean isUnlocked(Context context, ForumStatus forumStatus, String subforumId) {
        String key = keyFor(context, forumStatus);
        ProtectedForumCache cache = AccountCache.readCache(key);
        if (cache == null || cache.protects == null || !cache.protects.containsKey(subforumId)) {
            return false;
        }
        // Saving the new writeTime is what restarts the 30 minutes, so a successful check is also
        // a write to the cache.
        cache.writeTime = System.currentTimeMillis();
        AccountCache.writeCache(key, cache);
        return true;
    }

    /**
     * Records that the user logged into this subforum (its password was accepted).
     */
    public static void markUnlocked(Context context, ForumStatus forumStatus, String subforumId) {
        String key = keyFor(context, forumStatus);
        ProtectedForumCache cache = AccountCache.readCache(key);
        if (cache == null) {
            cache = new ProtectedForumCache();
        }
        if (cache.protects == null) {
            cache.protects = new HashMap<String, Boolean>();
        }
        cache.protects.put(subforumId, true);
        // Every mark resets saveForTime to 30 minutes (1800000 ms), whatever the stored entry held
        // before.
        cache.saveForTime = SAVE_FOR_TIME;
        cache.writeTime = System.currentTimeMillis();
        AccountCache.writeCache(key, cache);
    }
}
