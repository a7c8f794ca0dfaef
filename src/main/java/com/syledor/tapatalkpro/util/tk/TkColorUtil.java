/*
 * Picks the light or the dark colour by the current theme, passing the call straight on to
 * ThemeUtil.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

/**
 * Colour by theme under the name the forum home tabs use; the work is done by ThemeUtil.
 */
public final class TkColorUtil {

    private TkColorUtil() {
    }

    public static int getColorByTheme(Context context, int lightColor, int darkColor) {
        return ThemeUtil.getColorByTheme(context, lightColor, darkColor);
    }
}
