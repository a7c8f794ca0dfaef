/*
 * Applies the forum link colour to feed card text by passing the call on to ThemeUtil in this
 * package.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.widget.TextView;

/**
 * Forum colours on texts of the feed cards.
 */
public final class TextColorUtil {

    private TextColorUtil() {
    }

    /**
     * Gives the text the link colour of the forum it is shown in; outside a forum it is left as is.
     */
    public static void setForumTextColor(Context context, TextView textView) {
        // All the work, including the case outside a forum, is done by ThemeUtil.
        ThemeUtil.setForumTextColor(context, textView);
    }
}
