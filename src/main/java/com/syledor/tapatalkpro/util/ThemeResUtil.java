/*
 * Static wrapper that adapts ThemeUtil's int-based resource choice to boxed Integer ids.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

/**
 * Resource picking by theme for callers that hold boxed ids.
 */
public final class ThemeResUtil {

    private ThemeResUtil() {
    }

    /**
     * The light resource in the light theme, the dark one otherwise.
     */
    public static Integer pickByTheme(Context context, Integer light, Integer dark) {
        // Unboxing throws NullPointerException if light or dark is null; the int result is boxed
        // again.
        return Integer.valueOf(ThemeUtil.getResIdByTheme(context, light.intValue(), dark.intValue()));
    }
}
