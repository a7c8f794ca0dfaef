/*
 * Static helper that cannot be instantiated; ThemeUtil gets both colour resources and makes the
 * theme decision.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.tapatalk.fiatforumcom.R;

/**
 * Colours of the screens by theme.
 */
public final class ThemeColorUtil {

    private ThemeColorUtil() {
    }

    /**
     * The list background: light grey in the light theme, the dark background otherwise.
     */
    public static int getBackgroundColor(Context context) {
        // Both ids are passed on, so only ThemeUtil decides which one the theme uses.
        return ThemeUtil.getColorByTheme(context, R.color.background_gray_l, R.color.dark_bg_color);
    }
}
