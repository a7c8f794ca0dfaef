/*
 * Keeps entries in a HashMap and mirrors each one into its own file under a values folder, so get
 * looks in memory first and then falls back to the file. Every public method is synchronized on
 * the single instance, so map and file access happen one call at a time. Each entry carries its
 * write time and lifetime, and get removes an expired entry from both places when it meets it.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Small key/value cache of the app (search histories, explore page, loaded forums and blogs...).
 * Values are kept in memory and, when serializable, in a file of {@link AccountCache} so they
 * survive a restart. A value may be given a lifetime in seconds; -1 (or none) keeps it until it is
 * replaced or removed.
 */
public final class CacheManager {

    private static CacheManager instance;

    private final String folder;
    private final HashMap<String, Entry> entries = new HashMap<String, Entry>();

    private CacheManager(Context context) {
        File dir = new File(AccountCache.getCachePath(context), "values");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        folder = dir.getAbsolutePath();
    }

    /**
     * Only the first call's context is used, to find the cache folder; later calls return the same
     * instance whatever they pass.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public void put(String key, Object value) {
        put(key, value, -1);
    }

    /** Stores a value for lifetimeSeconds (-1 or 0: no limit). */
    public synchronized void put(String key, Object value, int lifetimeSeconds) {
        if (key == null) {
            return;
        }
        Entry entry = new Entry();
        entry.key = key;
        entry.value = value;
        entry.writeTime = System.currentTimeMillis();
        // Multiplying by 1000L makes the product a long, so large lifetimes cannot overflow int;
        // 60 gives 60000 ms, and -1 or 0 gives 0, which isExpired treats as no limit.
        entry.saveForTime = lifetimeSeconds > 0 ? lifetimeSeconds * 1000L : 0L;
        entries.put(key, entry);
        if (value == null || value instanceof Serializable) {
            AccountCache.writeObject(fileOf(key), entry);
        } else {
            // A non-serializable value lives in memory only; deleting the old file stops a restart
            // from returning an earlier value for this key.
            AccountCache.remove(fileOf(key));
        }
    }

    /** The stored value, or null when there is none or it has expired. */
    public synchronized Object get(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = entries.get(key);
        if (entry == null) {
            Object stored = AccountCache.readObject(fileOf(key));
            // File names come from the key's hash; the stored key tells a collision apart.
            if (stored instanceof Entry && key.equals(((Entry) stored).key)) {
                entry = (Entry) stored;
                entries.put(key, entry);
            }
        }
        if (entry == null) {
            return null;
        }
        // Checked on every read, including entries just loaded from a file; remove drops the entry
        // from memory and disk.
        if (entry.isExpired()) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        entries.remove(key);
        AccountCache.remove(fileOf(key));
    }

    private String fileOf(String key) {
        // Example: key "a" has hashCode 97, giving the file name 61_1; adding the length makes
        // fewer keys share a name, but two keys can still collide.
        return folder + File.separator + Integer.toHexString(key.hashCode()) + "_" + key.length();
    }

    private static final class Entry extends BaseCacheObject {
        private static final long serialVersionUID = 8316402785539207421L;

        String key;
        Object value;
    }
}
