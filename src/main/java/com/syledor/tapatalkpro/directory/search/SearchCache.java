/*
 * store wraps a copy of the items in an Entry stamped with the write time and a one-day lifetime,
 * and writes it under the path's string form. load reads it back using that same key.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.BaseCacheObject;

import java.util.ArrayList;

/**
 * The first page of the directory's forum and blog search without a keyword, kept in a file for a
 * day so the explore lists show at once.
 */
public final class SearchCache {
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    private static final long LIFETIME_MILLIS = 24L * 60L * 60L * 1000L;

    private SearchCache() {
    }

    public static void store(ArrayList<?> items, Object path) {
        // A null list or null path stores nothing and leaves any earlier entry in place.
        if (items == null || path == null) {
            return;
        }
        Entry entry = new Entry();
        entry.items = new ArrayList<Object>(items);
        entry.writeTime = System.currentTimeMillis();
        entry.saveForTime = LIFETIME_MILLIS;
        AccountCache.writeObject(path.toString(), entry);
    }

    /** The stored items; null when none are stored or they are older than a day. */
    public static ArrayList<?> load(Object path) {
        if (path == null) {
            return null;
        }
        Object stored = AccountCache.readCache(path.toString());
        // Anything other than an Entry under that key counts as nothing stored.
        return stored instanceof Entry ? ((Entry) stored).items : null;
    }

    private static final class Entry extends BaseCacheObject {
        private static final long serialVersionUID = -6094811573412075013L;

        ArrayList<Object> items;
    }
}
