/*
 * Removes a forum's per-forum settings from the app's shared preferences once the forum is gone.
 * clearForumPrefs joins each prefix in FORUM_KEY_PREFIXES directly to the forum id and removes all
 * of those keys in one editor that is applied once. Several prefixes are the same strings
 * PreferenceUtil uses to build these keys, such as KEY_PREFIX, SUBFORUM_UPDATE_TIME, "forum_tab_"
 * and "forum_shared_".
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Drops the settings kept per forum in the default preferences once the forum is removed: the
 * forum home's card and tip flags, its last tab, the subforum refresh time and the first-steps
 * flags of a new group.
 */
public final class ForumPrefsUtil {

    /**
     * Keys that are the prefix followed by the forum id (and, for some, more after it).
     */
    private static final String[] FORUM_KEY_PREFIXES = {
            "show_inbox_card",
            "show_notification_card",
            "show_feed_gallery_card",
            "show_feed_new_articles_card",
            "show_feed_forum_trending_card",
            "subscribed_subforums_card_dismiss_timemills_",
            "subscribed_discussions_card_dismiss_timemills_",
            "unread_discussions_card_dismiss_timemills_",
            "most_recent_card_dismiss_timemills_",
            "forum_feed_forums_card_dismiss_timemills",
            "show_currently_online_card",
            "last_dismiss_forum_welcome_message_timemills_prefix",
            "forum_feed_forumupdate_dismiss_timemills",
            "show_forum_feed_chatroom_card",
            "is_clicked_forumfeed_chatroom_card_button",
            "isshow_home_moretab",
            "forum_tab_",
            "forum_first_topic_created_",
            "forum_shared_",
            "forum_expanded_",
            PreferenceUtil.SUBFORUM_UPDATE_TIME,
            PreferenceUtil.KEY_PREFIX
    };

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private ForumPrefsUtil() {
    }

    public static void clearForumPrefs(Context context, int forumId) {
        // The id is turned into text once and reused for every key.
        String id = String.valueOf(forumId);
        // Uses the same store PreferenceUtil reads and writes; another preferences file would
        // leave these keys in place.
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
        for (String prefix : FORUM_KEY_PREFIXES) {
            // Only the exact key of the prefix followed by the id is removed. For forum 42,
            // "forum_tab_" gives "forum_tab_42", and "show_inbox_card" gives "show_inbox_card42".
            // A key with more text after the id does not match. Removing a key that is absent does
            // nothing.
            editor.remove(prefix + id);
        }
        // All removals go into one apply, so they land together and the write to disk runs in the
        // background.
        editor.apply();
    }
}
