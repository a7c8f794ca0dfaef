/*
 * Keeps feed switches as booleans in a private preferences file, each key being a fixed prefix
 * followed by an id. Bulk saves from server lists queue every key in one editor and apply it once,
 * while each single setter writes one key straight away. Forum getters fall back to true and the
 * tag getter falls back to the tag's own flag.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.List;

/**
 * What the home feed shows of each followed forum (blog articles, trending topics, new posts) and
 * of each interest tag, kept in the "feed_settings" preferences file. Everything is shown unless
 * switched off. A forum's switches are keyed by its id, a subforum's by "fid_sfid".
 */
public final class FeedSettingStore {

    private static final String FILE = "feed_settings";
    /**
     * The id is appended with no separator, so forum 42's blog switch is "blog_42" and subforum 7
     * under it is "blog_42_7".
     */
    private static final String BLOG = "blog_";
    private static final String TRENDING = "trending_";
    private static final String NEW_POST = "new_post_";
    private static final String TRENDING_IN_FEED = "trending_in_feed_";
    private static final String TRENDING_UNSUBSCRIBED = "trending_unsubscribed_";
    private static final String TAG_IN_FEED = "tag_in_feed_";

    private FeedSettingStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is MODE_PRIVATE; the file is reached through the application context, so callers
        // may pass any context.
        return context.getApplicationContext().getSharedPreferences(FILE, 0);
    }

    /** Stores whether each tag shows in the feed. */
    public static void saveInterestTags(Context context, List<InterestTag> tags) {
        // A null list leaves stored tags untouched, and tags absent from the list also keep their
        // old values.
        if (tags == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (InterestTag tag : tags) {
            // Lower-casing lets "Android" and "android" share one key, so the last of such
            // duplicates in the list wins.
            editor.putBoolean(TAG_IN_FEED + tag.getTag().toLowerCase(), tag.isShowInFeed());
        }
        editor.apply();
    }

    public static boolean isTagInFeed(Context context, InterestTag tag) {
        // For a tag never stored, the result is the tag's own flag rather than true.
        return prefs(context).getBoolean(TAG_IN_FEED + tag.getTag().toLowerCase(), tag.isShowInFeed());
    }

    /** Replaces the stored switches of the forums in the list (server "account_switches"). */
    public static void saveSwitches(Context context, List<FeedSettingSwitchBean> switches) {
        saveSwitchList(context, switches, false);
    }

    /** The same for subforums (server "account_subforums_switches"). */
    public static void saveSubforumSwitches(Context context, List<FeedSettingSwitchBean> switches) {
        saveSwitchList(context, switches, true);
    }

    private static void saveSwitchList(Context context, List<FeedSettingSwitchBean> switches, boolean subforums) {
        if (switches == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (FeedSettingSwitchBean bean : switches) {
            // A forum is keyed by its fid alone, and a subforum joins fid and sfid with an
            // underscore: fid 42 and sfid 7 give "42_7".
            String id = subforums ? bean.getFid() + "_" + bean.getSfid() : bean.getFid();
            editor.putBoolean(BLOG + id, bean.isBlog());
            editor.putBoolean(TRENDING + id, bean.isTrending());
            editor.putBoolean(NEW_POST + id, bean.isNewPost());
        }
        // apply writes asynchronously, once all three switches of every entry are queued.
        editor.apply();
    }

    /**
     * forumId may be any object, because its string form becomes the key suffix; passing "42_7"
     * reaches the switches that saveSubforumSwitches wrote.
     */
    public static void setBlogSubscribed(Context context, Object forumId, boolean subscribed) {
        prefs(context).edit().putBoolean(BLOG + forumId, subscribed).apply();
    }

    public static boolean isBlogSubscribed(Context context, Object forumId) {
        // A missing key defaults to true, so a forum shows blog articles until they are switched
        // off.
        return prefs(context).getBoolean(BLOG + forumId, true);
    }

    public static void setTrendingSubscribed(Context context, Object forumId, boolean subscribed) {
        prefs(context).edit().putBoolean(TRENDING + forumId, subscribed).apply();
    }

    public static boolean isTrendingSubscribed(Context context, Object forumId) {
        return prefs(context).getBoolean(TRENDING + forumId, true);
    }

    public static void setTrendingInFeed(Context context, Object forumId, boolean inFeed) {
        prefs(context).edit().putBoolean(TRENDING_IN_FEED + forumId, inFeed).apply();
    }

    public static void setTrendingUnsubscribed(Context context, Object forumId, boolean unsubscribed) {
        prefs(context).edit().putBoolean(TRENDING_UNSUBSCRIBED + forumId, unsubscribed).apply();
    }

    public static void setNewPostSubscribed(Context context, Object forumId, boolean subscribed) {
        prefs(context).edit().putBoolean(NEW_POST + forumId, subscribed).apply();
    }

    public static boolean isNewPostSubscribed(Context context, Object forumId) {
        return prefs(context).getBoolean(NEW_POST + forumId, true);
    }
}
