/*
 * Builds cache keys by joining parts, and removes entries from the shared CacheManager by key.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheManager;

/**
 * Keys of the feed cards' cached data (recommended users, forums, subforums, chat rooms), and
 * their removal when a card is dismissed, so a dismissed card is not shown again from the cache.
 */
public final class CacheKeyUtil {

    private CacheKeyUtil() {
    }

    /**
     * The parts joined in the given order; a null part adds nothing.
     */
    public static String buildKey(String... parts) {
        // Example: buildKey("user_", null, "42") gives "user_42". No parts, or only null parts,
        // give an empty key.
        StringBuilder key = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                key.append(part);
            }
        }
        return key.toString();
    }

    public static void remove(Context context, Object key) {
        if (context == null || key == null) {
            return;
        }
        // The key's toString() is the stored key, so any object whose text matches the key used
        // when storing removes the entry. A null context or key is ignored.
        CacheManager.getInstance(context).remove(key.toString());
    }

    public static void removeCache(Activity activity, Object key) {
        remove(activity, key);
    }
}
