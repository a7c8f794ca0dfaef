/*
 * Marks a forum as visited. updateForumStatus stamps the visit time, adds one to the visit count
 * and hands the forum to ForumManager to store. METHOD_NAMES lists the RPC calls after which
 * callers should do this. The two values it updates are the keys ListSortUtil uses for the
 * "recent" and "visited" orders.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.util.Arrays;
import java.util.List;

/**
 * Counts visits to a forum: each successful call that reads its subforums or topics marks a visit
 * (time and count), which orders the forum lists by use.
 */
public final class ForumHelper {
    /**
     * RPC names whose success counts as a visit to the forum.
     */
    public static final List<String> METHOD_NAMES = Arrays.asList(
            "get_forum", "get_topic", "get_thread", "get_thread_by_post", "get_thread_by_unread",
            "get_latest_topic", "get_unread_topic", "get_participated_topic", "get_subscribed_topic");

    /**
     * A single shared instance, reached through getInstance(); the class keeps no state of its
     * own.
     */
    private static final ForumHelper INSTANCE = new ForumHelper();

    private ForumHelper() {
    }

    public static ForumHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Records the visit on the forum and saves it when it is one of the user's stored forums.
     */
    public void updateForumStatus(Context context, TapatalkForum forum) {
        // Nothing is recorded without both a context and a forum.
        if (context == null || forum == null) return;
        // The visit time and the count change on the passed object before updateForum stores them,
        // so the caller's copy reflects the visit even if storing does nothing.
        forum.setLastVisitTimestamp(System.currentTimeMillis());
        forum.setVisitCounts(forum.getVisitCounts() + 1);
        new ForumManager().updateForum(context, forum);
    }
}
