/*
 * Forwards to util.tk.ThemeUtil.setForumBackgroundColor unchanged, the same target that
 * ForumThemeUtil and util.ThemeUtil reach.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.view.View;

/**
 * Forum colours on views of the feed cards.
 */
public final class ForumColorUtil {

    private ForumColorUtil() {
    }

    /**
     * Gives the view the accent colour of the forum it is shown in; outside a forum it is left as is.
     */
    public static void setForumBackgroundColor(Context context, View view) {
        ThemeUtil.setForumBackgroundColor(context, view);
    }
}
