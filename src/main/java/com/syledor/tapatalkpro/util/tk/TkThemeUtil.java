/*
 * Light or dark colour and drawable by theme, all passed on to ThemeUtil in this package.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Colour and drawable by theme under the names the notification and forum home tabs use; the work
 * is done by ThemeUtil.
 */
public final class TkThemeUtil {

    private TkThemeUtil() {
    }

    public static int getThemedColor(Context context, int lightColor, int darkColor) {
        return ThemeUtil.getColorByTheme(context, lightColor, darkColor);
    }

    public static Drawable getDrawableByTheme(Context context, int light, int dark) {
        return ThemeUtil.getDrawableByTheme(context, light, dark);
    }

    public static Drawable getThemedDrawable(Context context, int light, int dark) {
        // Gives exactly what getDrawableByTheme gives.
        return getDrawableByTheme(context, light, dark);
    }
}
