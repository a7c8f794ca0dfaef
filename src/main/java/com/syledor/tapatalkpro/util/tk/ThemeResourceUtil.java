/*
 * Picks the light or the dark resource id by theme, passing the call on to
 * ThemeUtil.selectByTheme.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

/**
 * Light or dark resource by theme.
 */
public final class ThemeResourceUtil {

    private ThemeResourceUtil() {
    }

    public static int pickThemedResource(Context context, int light, int dark) {
        return ThemeUtil.selectByTheme(context, light, dark);
    }
}
