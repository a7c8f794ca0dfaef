/*
 * Theme-dependent colours and drawables for notification rows, mostly passed on to ThemeUtil in
 * this package, plus tinting of the unread dot.
 */
package com.syledor.tapatalkpro.util.tk;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.syledor.base.BaseActivity;

/**
 * Theme colours and drawables of the notification rows.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The colour of the light or the dark colour resource, by theme.
     */
    public static int getThemedColor(BaseActivity activity, int lightColor, int darkColor) {
        return ThemeUtil.getColorByTheme(activity, lightColor, darkColor);
    }

    public static Drawable getThemedDrawable(BaseActivity activity, int light, int dark) {
        return ThemeUtil.getDrawableByTheme(activity, light, dark);
    }

    /**
     * Paints the unread dot in the app's colour; a view without background gets it as background.
     */
    public static void tintUnreadIndicator(BaseActivity activity, View view) {
        if (view == null) {
            return;
        }
        // This is the ThemeUtil of the util package, not the one in this package; it supplies the
        // app's own colour.
        int color = com.syledor.tapatalkpro.util.ThemeUtil.getThemeColor(activity);
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate() keeps the colour filter on this view's drawable instead of every drawable
            // sharing its state; SRC_IN keeps the dot's shape and replaces only its colour.
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
