/*
 * Both methods forward to util.tk.ThemeUtil with the same arguments; ColorUtil exposes the same
 * two calls, so either class gives the same drawables.
 */
package com.syledor.tapatalkpro.util.tk;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Tinted icons for toolbars; the work is done by ThemeUtil.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    public static Drawable getBlackTintedDrawable(Activity activity, int icon) {
        return ThemeUtil.getBlackTintedDrawable(activity, icon);
    }

    public static Drawable getWhiteTintedDrawable(Activity activity, int icon) {
        return ThemeUtil.getWhiteTintedDrawable(activity, icon);
    }
}
