/*
 * Writes hide flags to the shared app preferences: one flag per forum and user id, and one
 * public-profile key per forum chosen by site type.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * Forums the user hid. hideForum marks the forum hidden for that forum account;
 * hideForumBySiteType also takes it off the public profile, under the same keys the public
 * profile settings and the user-info sync use ("setting_public_profile_blogs" + id for blogs,
 * site type 3, "setting_public_profile_forum" + id otherwise; true means shown).
 */
public final class HiddenForumSettings {

    private HiddenForumSettings() {
    }

    public static void hideForum(Context context, int forumId, String userId) {
        PreferenceUtil.getPreferences(context).edit().putBoolean(getHiddenKey(forumId, userId), true).apply();
    }

    public static void hideForumBySiteType(Context context, int forumId, String userId, int siteType) {
        PreferenceUtil.getPreferences(context).edit().putBoolean(getPublicProfileKey(forumId, siteType), false).apply();
    }

    public static String getPublicProfileKey(int forumId, int siteType) {
        // Site type 3 picks the blogs prefix, so forum 42 of type 3 gives
        // "setting_public_profile_blogs42", with no separator.
        return (siteType == 3 ? "setting_public_profile_blogs" : "setting_public_profile_forum") + forumId;
    }

    private static String getHiddenKey(int forumId, String userId) {
        // The key holds both the forum id and the user id, e.g. "hidden_forum_42_u1", so the flag
        // applies to one account only.
        return "hidden_forum_" + forumId + "_" + userId;
    }
}
