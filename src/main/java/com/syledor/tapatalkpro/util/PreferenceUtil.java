/*
 * Every read and write goes to the default shared preferences of the application context,
 * whichever of the six getter names is called. Keys are either fixed constants or a prefix
 * followed by an id from String concatenation, so an Integer 7 and a String "7" give the same key.
 * The writes use apply(): the new value can be read at once, and it is saved to disk in the
 * background. ForumPrefsUtil removes several of the per-forum keys built here when a forum is
 * removed.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

/**
 * The app's settings store (the default shared preferences, under several names), the keys the
 * callers read and write there, and small typed helpers for the settings kept per forum, chat room
 * or card.
 */
public final class PreferenceUtil {

    /**
     * Key under which callers keep the cached state of the signed-in account.
     */
    public static final String KEY_CACHED_ACCOUNT_STATE = "cached_account_state";
    /**
     * Key of the flag recording that the join screen was shown.
     */
    public static final String KEY_HAS_SHOWN_JOIN = "has_shown_join";
    /**
     * Key of the flag that the account was just created.
     */
    public static final String KEY_IS_NEW_ACCOUNT = "is_new_account";
    /** Prefix of a forum's (and forum account's) stored topic prefixes. */
    public static final String KEY_PREFIX = "forum_prefixes_";
    /**
     * Key of the flag that the profile onboarding was used.
     */
    public static final String KEY_PROFILE_USED_OB = "profile_used_onboarding";
    /**
     * Key of the stored sign-in state.
     */
    public static final String KEY_SIGN_STATE = "sign_state";
    /**
     * Key of the flag that the user info step was skipped.
     */
    public static final String KEY_SKIP_USER_INFO = "skip_user_info";
    /**
     * Key of the "new" marker on the subscription tab.
     */
    public static final String KEY_SUBSCRIPTION_TAB_NEW = "subscription_tab_new";
    /**
     * Key of the "new" marker on the You tab.
     */
    public static final String KEY_YOU_TAB_NEW = "you_tab_new";
    /**
     * Key of the time the network was last blocked.
     */
    public static final String LAST_NETWORK_BLOCK_TIME = "last_network_block_time";
    /**
     * Key of the inbox's last refresh time.
     */
    public static final String LAST_REFRESH_TIME = "inbox_last_refresh_time";
    /**
     * Key of the time the inbox was last resumed.
     */
    public static final String LAST_RESUME_TIME = "inbox_last_resume_time";
    /**
     * Key of the stored notification tab.
     */
    public static final String NOTIFICATION_TAB_KEY = "notification_tab";
    /**
     * Key of the flag that the notification tip was shown.
     */
    public static final String NOTIFICATION_TIP_KEY = "notification_tip_shown";
    /**
     * Key of the other-notifications setting.
     */
    public static final String OTHER_NOTIFICATION_KEY = "other_notification";
    /**
     * Key of the list of forum ids that are still pending.
     */
    public static final String PENDING_FORUM_IDS = "pending_forum_ids";
    /**
     * Key of the forum ids with private-message push.
     */
    public static final String PM_PUSH_FORUM_IDS = "pm_push_forum_ids";
    /**
     * Key of the pending rate-us boost.
     */
    public static final String RATE_US_BOOST_PENDING = "rate_us_boost_pending";
    /**
     * Key of the rate-us counter.
     */
    public static final String RATE_US_COUNT = "rate_us_count";
    /**
     * Key of whether rate-us is enabled.
     */
    public static final String RATE_US_ENABLED = "rate_us_enabled";
    /** Prefix of the time a forum's subforums were last read (forum id and user id follow). */
    public static final String SUBFORUM_UPDATE_TIME = "subforum_update_time_";
    /**
     * Key of the subscription-notification setting.
     */
    public static final String SUBSCRIPTION_NOTIFICATION_KEY = "subscription_notification";
    /**
     * Key of the selected notification tab's index.
     */
    public static final String notificationTabIndexKey = "notification_tab_index";

    /**
     * Written by saveCurrentTab and its two aliases.
     */
    private static final String KEY_CURRENT_TAB = "current_tab";
    /**
     * Written by setDefaultTab and setStartTab.
     */
    private static final String KEY_DEFAULT_TAB = "default_tab";
    /**
     * Holds the accepted policy version as an int; 0 when none has been stored.
     */
    private static final String KEY_PRIVACY_POLICY_VERSION = "privacy_policy_version";
    /**
     * The kept purchase token; see savePurchaseToken.
     */
    private static final String KEY_PURCHASE_TOKEN = "vip_purchase_token";
    /**
     * The kept purchase type, stored as text.
     */
    private static final String KEY_PURCHASE_TYPE = "vip_purchase_type";
    /**
     * Set to true by markPurchaseUnvalidated.
     */
    private static final String KEY_PURCHASE_UNVALIDATED = "vip_purchase_unvalidated";
    /** Set only when the backend grants a free trial; absent means no trial. */
    private static final String KEY_FREE_TRIAL_ENABLED = "free_trial_enabled";
    /**
     * Set to true by the first isGooglePlayDialogShown call.
     */
    private static final String KEY_GOOGLE_PLAY_DIALOG_SHOWN = "google_play_dialog_shown";
    /**
     * Written by saveFollowingUpdateTime and removed by clearFollowingUser.
     */
    private static final String KEY_FOLLOWING_UPDATE_TIME = "following_update_time";
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The L suffixes keep
     * the arithmetic in long, because that value is above the int maximum of 2,147,483,647 and
     * would overflow as an int.
     */
    private static final long CARD_HIDDEN_MILLIS = 30L * 24L * 60L * 60L * 1000L;

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private PreferenceUtil() {
    }

    // ---------------------------------------------------------------- the store

    public static SharedPreferences getPreferences(Context context) {
        // A null context falls back to the app instance, so callers such as saveRoomReadTime can
        // pass null. Otherwise the application context is used, so the same store is returned
        // whatever context is passed.
        Context appContext = context == null ? TapatalkApp.getInstance() : context.getApplicationContext();
        // Every key of this class lives in this single default store.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Returns the same store as getPreferences(context).
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * Returns the same store as getPreferences(context).
     */
    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    /**
     * Returns the same store as getPreferences(context).
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * Returns the same store as getPreferences(context).
     */
    public static SharedPreferences getGlobalPrefs(Context context) {
        return getPreferences(context);
    }

    /**
     * Returns the same store as getPreferences(context).
     */
    public static SharedPreferences get(Context context) {
        return getPreferences(context);
    }

    private static void putLong(Context context, String key, long value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        getPreferences(context).edit().putLong(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // The same apply() pattern as putLong, for flags.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- tabs

    /** The home tab shown ("tab_home", "tab_feed", "tab_inbox", "tab_notification", "tab_me"). */
    public static void saveCurrentTab(Context context, String tab) {
        // A null tab stores null, which the platform treats as removing the key.
        getPreferences(context).edit().putString(KEY_CURRENT_TAB, tab).apply();
    }

    /**
     * Same as saveCurrentTab.
     */
    public static void putCurrentTab(Context context, String tab) {
        saveCurrentTab(context, tab);
    }

    /**
     * Same as saveCurrentTab.
     */
    public static void saveSelectedTab(Context context, String tab) {
        saveCurrentTab(context, tab);
    }

    /** The home tab to open with after signing in. */
    public static void setDefaultTab(Context context, String tab) {
        getPreferences(context).edit().putString(KEY_DEFAULT_TAB, tab).apply();
    }

    /**
     * Same as setDefaultTab.
     */
    public static void setStartTab(Context context, String tab) {
        setDefaultTab(context, tab);
    }

    /** The key of the tab last shown in a forum. */
    public static String getForumTabKey(TapatalkForum forum) {
        // A null forum gives just "forum_tab_". Forum 42 gives "forum_tab_42", the exact key
        // ForumPrefsUtil removes for that forum.
        return "forum_tab_" + (forum == null ? "" : String.valueOf(forum.getId()));
    }

    // ---------------------------------------------------------------- cards and tips

    /** Remembers now as the time the card (or tip) of this key was dismissed. */
    public static void saveDismissTime(Context context, String key) {
        // The current time is stored, and shouldShowCard measures the 30 days from it.
        putLong(context, key, System.currentTimeMillis());
    }

    /**
     * Same as saveDismissTime.
     */
    public static void saveTimestamp(Context context, String key) {
        saveDismissTime(context, key);
    }

    /** A dismissed card (or tip) is shown again 30 days after it was dismissed. */
    public static boolean shouldShowCard(Context context, String key) {
        // 0 means the key was never dismissed.
        long dismissed = getPreferences(context).getLong(key, 0L);
        long now = System.currentTimeMillis();
        // Shown when the card was never dismissed, when the stored time is in the future (the
        // clock was set back), or when 30 days have passed. For example, one dismissed at time T
        // stays hidden at T + 29 days and shows again from T + 30 days.
        return dismissed == 0L || now < dismissed || now - dismissed >= CARD_HIDDEN_MILLIS;
    }

    /**
     * Same rule as shouldShowCard.
     */
    public static boolean shouldShowTip(Context context, String key) {
        return shouldShowCard(context, key);
    }

    /** Whether the "update Google Play services" dialog was shown; the first call marks it shown. */
    public static boolean isGooglePlayDialogShown(Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean shown = preferences.getBoolean(KEY_GOOGLE_PLAY_DIALOG_SHOWN, false);
        // Reading also writes: the first call returns false and stores true, and every later call
        // returns true. The check is therefore one-shot and should be called only when the dialog
        // is about to be shown.
        if (!shown) {
            preferences.edit().putBoolean(KEY_GOOGLE_PLAY_DIALOG_SHOWN, true).apply();
        }
        return shown;
    }

    // ---------------------------------------------------------------- a new group's next steps

    public static void setTopicCreated(Context context, Object forumId) {
        // The id is appended as text, so 7 gives "forum_first_topic_created_7", and a null id
        // gives "...null". ForumPrefsUtil removes this key when the forum goes.
        putBoolean(context, "forum_first_topic_created_" + forumId, true);
    }

    public static boolean hasCreatedFirstTopic(Context context, Object forumId) {
        // False until setTopicCreated was called for the same id.
        return getPreferences(context).getBoolean("forum_first_topic_created_" + forumId, false);
    }

    /**
     * Same as hasCreatedFirstTopic.
     */
    public static boolean hasStartedFirstTopic(Context context, Object forumId) {
        return hasCreatedFirstTopic(context, forumId);
    }

    public static void saveForumShared(Context context, Object forumId) {
        // Key "forum_shared_" followed by the id, removed with the forum by ForumPrefsUtil.
        putBoolean(context, "forum_shared_" + forumId, true);
    }

    public static boolean hasSharedForum(Context context, Object forumId) {
        // False until saveForumShared was called for the same id.
        return getPreferences(context).getBoolean("forum_shared_" + forumId, false);
    }

    /**
     * Same as hasSharedForum.
     */
    public static boolean hasSharedToContacts(Context context, Object forumId) {
        return hasSharedForum(context, forumId);
    }

    // ---------------------------------------------------------------- forum lists

    /**
     * Stores the state a forum's subforums in the account list had before the user toggled them,
     * as the account list passes it: true once they are collapsed again.
     */
    public static void setForumExpanded(Context context, Object forumId, boolean expanded) {
        // Stores under "forum_expanded_" followed by the id, the same key isSubforumCollapsed
        // reads.
        putBoolean(context, "forum_expanded_" + forumId, expanded);
    }

    /** Shown until the user collapses them. */
    public static boolean isSubforumCollapsed(Context context, int forumId) {
        // False when nothing was stored for this forum.
        return getPreferences(context).getBoolean("forum_expanded_" + forumId, false);
    }

    /** Forgets the explore page kept from the last forum search. */
    public static void clearExploreCache(Context context) {
        // Removes the "tk_explore_v1" entry from CacheManager; it does not touch the preferences
        // store.
        com.syledor.tapatalkpro.cache.CacheManager.getInstance(context).remove("tk_explore_v1");
    }

    public static void saveFollowingUpdateTime(Context context) {
        // One global time for the following list, cleared again by clearFollowingUser.
        putLong(context, KEY_FOLLOWING_UPDATE_TIME, System.currentTimeMillis());
    }

    public static void saveForumFollowingUpdateTime(Context context, int forumId) {
        // Stored per forum; 0 is read until a time is saved.
        putLong(context, "forum_following_update_time_" + forumId, System.currentTimeMillis());
    }

    public static long getForumFollowingUpdateTime(Context context, int forumId) {
        // 0 means the forum's following list was never recorded.
        return getPreferences(context).getLong("forum_following_update_time_" + forumId, 0L);
    }

    public static void saveForumFollowersUpdateTime(Context context, int forumId) {
        // Stored per forum, separately from the following time.
        putLong(context, "forum_followers_update_time_" + forumId, System.currentTimeMillis());
    }

    public static long getForumFollowersUpdateTime(Context context, int forumId) {
        // 0 means never recorded.
        return getPreferences(context).getLong("forum_followers_update_time_" + forumId, 0L);
    }

    /** Drops what was stored about a followed user (and with it the time the list was read). */
    public static void clearFollowingUser(Context context, String auid, String fid, String fuid) {
        // Removes both keys in one edit. The following-user key joins auid, fid and fuid with
        // underscores, for example "following_user_1_2_3".
        getPreferences(context).edit()
                .remove("following_user_" + auid + "_" + fid + "_" + fuid)
                .remove(KEY_FOLLOWING_UPDATE_TIME)
                .apply();
    }

    // ---------------------------------------------------------------- chat

    public static void saveChatUserStatus(Context context, Object forumId, ChatUserStatus status) {
        // A null status leaves the stored value unchanged rather than clearing it.
        if (status == null) {
            return;
        }
        // The status's value is stored as text, so readers have to parse it back.
        getPreferences(context).edit().putString("chat_user_status_" + forumId, String.valueOf(status.getValue())).apply();
    }

    /** When the user last read a chat room (context may be null: the app's is used). */
    public static void saveRoomReadTime(Context context, Object roomId, long time) {
        // Keyed "room_read_time_" followed by the room id; the time is stored as given, not taken
        // from the clock.
        putLong(context, "room_read_time_" + roomId, time);
    }

    public static long getLastReadTime(Context context, Object roomId) {
        // 0 means the room was never read.
        return getPreferences(context).getLong("room_read_time_" + roomId, 0L);
    }

    /** A chat room's hide status: 0 shown, 1 hidden, 2 left. */
    public static void saveHideStatus(Context context, Object roomId, int status) {
        // Stored as an int per room; no check limits it to 0, 1 or 2.
        getPreferences(context).edit().putInt("room_hide_status_" + roomId, status).apply();
    }

    // ---------------------------------------------------------------- privacy policy

    public static int getPrivacyPolicyVersion(Context context) {
        // 0 when the user has never accepted a version.
        return getPreferences(context).getInt(KEY_PRIVACY_POLICY_VERSION, 0);
    }

    /** The privacy policy version the user has accepted. */
    public static void setPrivacyPolicyVersion(Context context, int version) {
        // Overwrites any earlier version.
        getPreferences(context).edit().putInt(KEY_PRIVACY_POLICY_VERSION, version).apply();
    }

    /**
     * Same as setPrivacyPolicyVersion.
     */
    public static void savePrivacyPolicyVersion(Context context, int version) {
        setPrivacyPolicyVersion(context, version);
    }

    // ---------------------------------------------------------------- purchases and trial

    /** Keeps a purchase the backend has not validated yet, to retry the validation later. */
    public static void savePurchaseToken(Context context, String token) {
        // A null token removes the stored token.
        getPreferences(context).edit().putString(KEY_PURCHASE_TOKEN, token).apply();
    }

    /**
     * Stored with String.valueOf, so a null type is kept as the text "null".
     */
    public static void savePurchaseType(Context context, Object type) {
        getPreferences(context).edit().putString(KEY_PURCHASE_TYPE, String.valueOf(type)).apply();
    }

    /** Marks the kept purchase as not validated; it grants nothing until the backend validates it. */
    public static void markPurchaseUnvalidated(Context context) {
        // Only sets the flag to true; it is cleared elsewhere.
        putBoolean(context, KEY_PURCHASE_UNVALIDATED, true);
    }

    /** Whether the backend granted this install a free trial; false unless it did. */
    public static boolean isEnabled(Context context) {
        // The free-trial key is read with a false default, so an install the backend never flagged
        // gets no trial.
        return getPreferences(context).getBoolean(KEY_FREE_TRIAL_ENABLED, false);
    }
}
