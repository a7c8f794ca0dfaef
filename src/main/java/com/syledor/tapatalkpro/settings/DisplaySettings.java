/*
 * Reads the list time-display choice from the shared app preferences, where the settings screen's
 * checkbox saves it under KEY_RELATIVE_TIME. showRelativeTime and useShortTime return that same
 * value, and theme lookups pass through to ThemeSettings.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * How times are shown in lists: relative and short ("5m", "2h") unless full dates were chosen.
 */
public final class DisplaySettings {

    public static final String KEY_RELATIVE_TIME = "relative_time";

    private DisplaySettings() {
    }

    /**
     * An unset key counts as relative, matching the checkbox default of true.
     */
    public static boolean isRelativeTime(Context context) {
        return PreferenceUtil.getPreferences(context).getBoolean(KEY_RELATIVE_TIME, true);
    }

    public static boolean showRelativeTime(Context context) {
        return isRelativeTime(context);
    }

    public static boolean useShortTime(Context context) {
        return isRelativeTime(context);
    }

    public static boolean isLiteMode(Context context) {
        return isRelativeTime(context);
    }

    public static boolean isDarkTheme(Context context) {
        return ThemeSettings.isDarkTheme(context);
    }
}
