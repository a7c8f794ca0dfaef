/*
 * Keeps per-forum dismissals in shared preferences under one string-set key, each entry written as
 * fid, a hyphen, then epoch milliseconds. Constructing the store prunes entries 30 days old or
 * older. getDismissedForumIds reads the ids back, and dismissForum adds or refreshes one entry
 * stamped with the current time.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DismissedForumStore {

    private Context context;

    /**
     * Pruning runs on every construction, before any read or dismissal through this instance.
     */
    public DismissedForumStore(Context context) {
        this.context = context;
        removeExpiredEntries();
    }

    /**
     * Returns the first entry whose text before the hyphen equals fid, or null. Entries that do
     * not split into exactly two parts are skipped, so an fid containing a hyphen never matches.
     */
    @Nullable
    private static String findEntryForForum(Set<String> set, String fid) {
        for (String entry : set) {
            String[] split = entry.split("-");
            if (split != null && split.length == 2 && split[0].equals(fid)) {
                return entry;
            }
        }
        return null;
    }

    private static long parseTimestamp(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0L; // unparsable timestamps count as expired
        }
    }

    private void removeExpiredEntries() {
        if(PreferenceUtil.getSharedPreferences(context).contains("main_feed_dimiss_fids")) {
            // Stores with string fid-timestamp, example: 1234-151780869739
            Set<String> set = new HashSet<>(PreferenceUtil.getSharedPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<>()));
            final Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String entry = iterator.next();
                String[] split = entry.split("-");
                // Entries without exactly two parts are left in the set untouched.
                if (split.length == 2) {
                    long timestamp = parseTimestamp(split[1]);
                    // The L suffix makes the last multiply long, because the product 2,592,000,000
                    // exceeds the int maximum. With >=, an entry exactly 30 days old is removed.
                    if (System.currentTimeMillis() - timestamp >= 30 * 24 * 60 * 60 * 1000L) {
                        // Remove entries if older than 30 days.
                        iterator.remove();
                    }
                }
            }

            // The set is written back even when nothing was removed.
            PreferenceUtil.getSharedPreferences(context).edit().putStringSet("main_feed_dimiss_fids", set).apply();
        }
    }

    public final ArrayList<String> getDismissedForumIds() {
        // Return list which contains forum ids that user has dismissed.
        final ArrayList<String> list = new ArrayList<>();
        if(PreferenceUtil.getSharedPreferences(context).contains("main_feed_dimiss_fids")) {
            // Stores with string fid-timestamp, example: 1234-151780869739
            Set<String> set = PreferenceUtil.getSharedPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<>());
            for (String entry : set) {
                String[] split = entry.split("-");
                // Malformed entries are skipped, so the list may be shorter than the stored set.
                if (split != null && split.length == 2) {
                    list.add(split[0]);
                }
            }
        }
        return list;
    }

    public final void dismissForum(String fid) {
        // Dismiss forum.
        SharedPreferences.Editor editor = PreferenceUtil.getSharedPreferences(context).edit();
        Set<String> set = null;
        if(PreferenceUtil.getSharedPreferences(context).contains("main_feed_dimiss_fids")) {
            set = new HashSet<>(PreferenceUtil.getSharedPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<>()));
            // Entries for one fid differ only by timestamp, so a plain add would leave two entries
            // for it. Removing the old one first keeps a single, refreshed entry.
            String entry = findEntryForForum(set, fid);
            if (entry == null) {
                set.add(fid + "-" + System.currentTimeMillis());
            } else {
                set.remove(entry);
                set.add(fid + "-" + System.currentTimeMillis());
            }
        } else {
            // If there is no entries stored, new set initializes.
            set = new HashSet<>();
            set.add(fid + "-" + System.currentTimeMillis());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.putStringSet("main_feed_dimiss_fids", set).apply();
    }
}
