/*
 * Static access to the subforums kept in the local database through DaoManager's subforum DAO. It
 * fills in a missing forum id, looks up one subforum, and deletes a forum's subforums. Every forum
 * id is passed to the DAO as String.valueOf of the given object, so an Integer 7 and a String "7"
 * reach the same rows.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;

/**
 * The stored subforums of the user's forums.
 */
public final class ForumDataUtils {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private ForumDataUtils() {
    }

    /** Gives a subforum without one the forum it belongs to; returns the same subforum. */
    public static Subforum attachForumId(String forumId, Subforum subforum) {
        // An id the subforum already has is never overwritten; only an empty one is filled, and a
        // null subforum passes through as null.
        if (subforum != null && StringUtils.isEmpty(subforum.getTapatalkForumId())) {
            subforum.setTapatalkForumId(forumId);
        }
        return subforum;
    }

    /** The stored subforum of a forum, or null. */
    public static Subforum getSubforum(Object forumId, String subforumId) {
        // Both ids are required; a null forum id or an empty subforum id returns null without
        // touching the database.
        if (forumId == null || StringUtils.isEmpty(subforumId)) {
            return null;
        }
        // String.valueOf lets callers pass the forum id as an int, Integer or String.
        return DaoManager.getSubforumDao().getSubforum(String.valueOf(forumId), subforumId);
    }

    public static Subforum getSubforum(Context context, Object forumId, Object subforumId) {
        // The subforum id object is turned into text with toString, and null stays null, so the
        // lookup above returns null for it.
        return getSubforum(forumId, subforumId == null ? null : subforumId.toString());
    }

    /** Forgets the stored subforums of a forum. */
    public static void removeForumData(Object forumId) {
        // A null forum id deletes nothing.
        if (forumId != null) {
            DaoManager.getSubforumDao().deleteByForumId(String.valueOf(forumId));
        }
    }
}
