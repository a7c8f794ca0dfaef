/*
 * Static readers for display, feature and push preferences, each a single lookup with a fixed
 * default, so screens need not know the keys or the defaults. Several methods are plain aliases of
 * others; isNightMode, isGreyTheme and getFeedThemeState all come from the one theme key, so they
 * can never disagree. Push state is split: a master switch in the default preferences gates every
 * per-kind switch kept in the separate push file, and getPushMode also takes the system
 * notification setting into account.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * The app's display and notification preferences as the screens read them. Everything is kept in
 * the default preferences (SettingsActivity writes them), except the push switches, which live in
 * the "pushsetting_remote_cache" file that the push settings screen and the user-info sync write.
 * The three feed keys are the ones the user-info sync stores the server's ShowImagePreview,
 * ShowContentPreview and ShowUserAvatar settings under.
 */
public final class ThemeSettings {

    /**
     * KEY_THEME stores THEME_LIGHT or THEME_DARK as a string.
     */
    public static final String KEY_THEME = "theme_mode";
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    public static final String KEY_FONT_SIZE = "font_size";
    public static final String KEY_COMPACT_FEED = "compact_feed";
    public static final String KEY_SHOW_IMAGES = "editshowphotopreview";
    public static final String KEY_SHOW_CONTENT_PREVIEW = "editdiscussioncard_showcontentpreview";
    public static final String KEY_SHOW_AVATAR = "editshowavatar";
    public static final String KEY_SHOW_UNREAD_MARKERS = "show_unread_markers";
    /**
     * Stored as a string, not an int, and parsed on read by getPageSize.
     */
    public static final String KEY_PAGE_SIZE = "page_size";
    public static final String KEY_USER_AGENT_MODE = "user_agent_mode";
    public static final String KEY_PUSH_ENABLED = "push_enabled";
    public static final String KEY_CHAT_NOTIFICATION = "NotificationChat";
    public static final String KEY_HIDE_CHAT = "hide_chat";
    public static final String KEY_DISABLE_FOLLOW = "disable_follow";
    public static final String KEY_DISABLE_INVITE = "disable_invite";
    public static final String KEY_HIDE_FOLLOW_LIST = "hide_follow_list";
    public static final String PUSH_SETTINGS_FILE = "pushsetting_remote_cache";

    private ThemeSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        // Every reader except the push-file ones goes through this one preferences instance.
        return PreferenceUtil.getPreferences(context);
    }

    // ---- theme ----

    /** The light theme unless the dark one was chosen. */
    public static boolean isLightTheme(Context context) {
        // Any stored value other than "dark", including an unknown one, counts as light, and with
        // nothing stored the default is light.
        return !THEME_DARK.equals(prefs(context).getString(KEY_THEME, THEME_LIGHT));
    }

    public static boolean isDarkTheme(Context context) {
        return !isLightTheme(context);
    }

    public static boolean isNightMode(Context context) {
        // Night mode has no key of its own; it is the dark theme.
        return isDarkTheme(context);
    }

    /** The light theme draws grey backgrounds. */
    public static boolean isGreyTheme(Context context) {
        return isLightTheme(context);
    }

    /** Whether feed cards follow the theme's own colours (the light theme). */
    public static boolean getFeedThemeState(Context context) {
        return isLightTheme(context);
    }

    /** This build has its own (brand) colour. */
    public static boolean hasCustomColor(Context context) {
        // Depends only on the build, not on the context or any preference.
        return StringUtils.isBrandedApp();
    }

    public static boolean isCompactTheme(Context context) {
        // Off unless set.
        return prefs(context).getBoolean(KEY_COMPACT_FEED, false);
    }

    /** "1" larger text, "-1" smaller, "0" normal. */
    public static String getFontScaleSign(Context context) {
        // Returned as the stored string; callers compare it, and nothing here parses it.
        return prefs(context).getString(KEY_FONT_SIZE, "0");
    }

    // ---- what lists show ----

    public static boolean isShowImages(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_IMAGES, true);
    }

    public static boolean isShowPreviewImage(Context context) {
        // Uses the same key as isShowImages, so the two cannot differ.
        return isShowImages(context);
    }

    public static boolean isShowContentPreview(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_CONTENT_PREVIEW, true);
    }

    public static boolean isShowAvatar(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_AVATAR, true);
    }

    public static boolean isAvatarEnabled(Context context) {
        // Alias of isShowAvatar.
        return isShowAvatar(context);
    }

    public static boolean isShowUnreadMarkers(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_UNREAD_MARKERS, true);
    }

    /** Topics per page of a forum list, 20 unless set. */
    public static int getPageSize(Context context) {
        // Example: a stored "50" gives 50, and nothing stored gives 20.
        return StringUtils.toInt(prefs(context).getString(KEY_PAGE_SIZE, "20"));
    }

    /** "0" sends the app's own user agent to forums, anything else a mobile browser's. */
    public static String getUserAgentMode(Context context) {
        return prefs(context).getString(KEY_USER_AGENT_MODE, "0");
    }

    // ---- features ----

    public static boolean isChatHidden(Context context) {
        // Features are on by default: each of these switches is false until set.
        return prefs(context).getBoolean(KEY_HIDE_CHAT, false);
    }

    public static boolean isFollowDisabled(Context context) {
        return prefs(context).getBoolean(KEY_DISABLE_FOLLOW, false);
    }

    public static boolean isFollowEnabled(Context context) {
        // The inverse of isFollowDisabled over the same key.
        return !isFollowDisabled(context);
    }

    public static boolean isInviteDisabled(Context context) {
        return prefs(context).getBoolean(KEY_DISABLE_INVITE, false);
    }

    public static boolean hideFollowList(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_FOLLOW_LIST, false);
    }

    /** A VIP account sees no ads. */
    public static boolean getRemoveAdsStatus(Context context) {
        // Comes from the session, not from preferences; the context is not used.
        return UserSession.getInstance().isAdFree();
    }

    // ---- notifications ----

    /**
     * 1 while pushes can reach the user, 0 when they are switched off in the app or in the
     * system settings (the notification tab then offers the push settings).
     */
    public static int getPushMode(Context context) {
        // The system-level switch is read first, so pushes blocked in the system give 0 even with
        // the app switch on.
        boolean systemEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // Example: system on and nothing stored gives 1; system on with push_enabled false gives
        // 0.
        return systemEnabled && prefs(context).getBoolean(KEY_PUSH_ENABLED, true) ? 1 : 0;
    }

    /**
     * One push switch, e.g. "42pushsetting_like" for likes in forum 42; on unless switched off,
     * and off for every kind while pushes are off as a whole.
     */
    public static boolean isPushEnabled(Context context, String key) {
        // The master switch wins: while it is off every kind reads false, whatever its own stored
        // value. Unlike getPushMode, this check ignores the system notification setting.
        if (!prefs(context).getBoolean(KEY_PUSH_ENABLED, true)) {
            return false;
        }
        // Mode 0 is Context.MODE_PRIVATE, and a kind that was never written reads as on.
        return context.getSharedPreferences(PUSH_SETTINGS_FILE, 0).getBoolean(key, true);
    }

    public static void setPushEnabled(Context context, String key, boolean enabled) {
        // Writes only the per-kind switch, asynchronously through apply. The master switch is
        // untouched, so a kind set on still reads false while pushes are off.
        context.getSharedPreferences(PUSH_SETTINGS_FILE, 0).edit().putBoolean(key, enabled).apply();
    }

    public static boolean isChatNotificationEnabled(Context context) {
        // Kept in the default preferences, not the push file, and on unless set.
        return prefs(context).getBoolean(KEY_CHAT_NOTIFICATION, true);
    }
}
