/*
 * A thin forwarding layer: each method calls the matching method of util.tk.ThemeUtil and adds no
 * logic of its own, so any change in behaviour belongs in that class. Forum screens can use these
 * names while sharing one implementation.
 */
package com.syledor.tapatalkpro.util.tk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Colour helpers under the name the forum screens use; the work is done by ThemeUtil.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int darkenColor(int color) {
        return ThemeUtil.darkenColor(color);
    }

    public static boolean isLightColor(int color) {
        return ThemeUtil.isLightColor(color);
    }

    public static boolean isVeryLightColor(int color) {
        return ThemeUtil.isVeryLightColor(color);
    }

    public static int getForumColor(Context context, TapatalkForum forum) {
        return ThemeUtil.getForumColor(context, forum);
    }

    public static int getThemedColor(Context context, int lightColor, int darkColor) {
        // The name differs from its target: this is util.tk.ThemeUtil.getColorByTheme, the same
        // call that util.ThemeUtil.getColorByTheme makes.
        return ThemeUtil.getColorByTheme(context, lightColor, darkColor);
    }

    public static Drawable getBlackTintedDrawable(Activity activity, int icon) {
        return ThemeUtil.getBlackTintedDrawable(activity, icon);
    }

    public static Drawable getWhiteTintedDrawable(Activity activity, int icon) {
        return ThemeUtil.getWhiteTintedDrawable(activity, icon);
    }
}
