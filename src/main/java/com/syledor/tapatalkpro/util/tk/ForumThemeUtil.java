/*
 * Same as ForumColorUtil: a single call forwarded to util.tk.ThemeUtil.setForumBackgroundColor.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.view.View;

/**
 * Colors views with the color of the forum being shown (the same as ThemeUtil's forum colors).
 */
public final class ForumThemeUtil {
    private ForumThemeUtil() {
    }

    public static void setForumBackgroundColor(Context context, View view) {
        ThemeUtil.setForumBackgroundColor(context, view);
    }
}
