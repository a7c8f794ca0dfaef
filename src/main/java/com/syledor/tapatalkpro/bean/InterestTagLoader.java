/*
 * Keeps the followed interest tags as one serialized ArrayList in the app's private files
 * directory. loadInterestTags reads the whole list and saveInterestTags overwrites it. findTag,
 * removeTag and updateTag each load a fresh list and work on it in memory; removeTag and updateTag
 * save the whole list back only when they change it. Read and write failures are printed and
 * swallowed, so callers get an empty list or an unchanged file rather than an exception.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The interest tags the user follows, kept in a file of the app ("interest_tags").
 */
public final class InterestTagLoader {
    private static final String FILE_NAME = "interest_tags";

    private InterestTagLoader() {
    }

    /** The stored tags in their stored order; empty when none are stored. */
    @SuppressWarnings("unchecked")
    public static synchronized List<InterestTag> loadInterestTags(Context context) {
        // A missing file is treated as no tags, and a fresh mutable list is returned so callers
        // may add to it and save it.
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return new ArrayList<InterestTag>();
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object stored = in.readObject();
            // Anything other than an ArrayList in the file falls through to the empty list at the
            // end, as does a read or class error caught below.
            if (stored instanceof ArrayList) {
                return (ArrayList<InterestTag>) stored;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        return new ArrayList<InterestTag>();
    }

    public static synchronized void saveInterestTags(Context context, List<InterestTag> tags) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)));
            // The tags are copied into a new ArrayList, so the file always holds the one shape
            // loadInterestTags accepts. A null list is stored as an empty one.
            out.writeObject(new ArrayList<InterestTag>(tags == null ? new ArrayList<InterestTag>() : tags));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /** The stored tag whose name (ignoring case) or id matches, or null. */
    public static InterestTag findTag(Context context, Object tag) {
        return tag == null ? null : find(loadInterestTags(context), tag);
    }

    private static InterestTag find(List<InterestTag> tags, Object tag) {
        // The key is compared as text both ways, and the first match in stored order wins.
        // Example: a tag given as the number 42 becomes "42" and matches a stored tag named "42"
        // in any case, or one whose id prints as 42.
        String key = String.valueOf(tag);
        for (InterestTag stored : tags) {
            if (stored.getTag().equalsIgnoreCase(key) || String.valueOf(stored.getId()).equals(key)) {
                return stored;
            }
        }
        return null;
    }

    /** Drops the stored tag with this name or id. */
    public static void removeTag(Context context, Object tag) {
        if (tag == null) {
            return;
        }
        List<InterestTag> tags = loadInterestTags(context);
        InterestTag stored = find(tags, tag);
        if (stored != null) {
            tags.remove(stored);
            // The list is written back only when something was removed, so an unknown tag leaves
            // the file untouched.
            saveInterestTags(context, tags);
        }
    }

    /** Replaces the stored copy of the tag (same name) with the given one. */
    public static void updateTag(Context context, InterestTag tag) {
        if (tag == null) {
            return;
        }
        List<InterestTag> tags = loadInterestTags(context);
        // indexOf goes by InterestTag.equals. When no stored tag equals the given one nothing is
        // saved, so this method never adds a tag.
        int index = tags.indexOf(tag);
        if (index >= 0) {
            tags.set(index, tag);
            saveInterestTags(context, tags);
        }
    }
}
