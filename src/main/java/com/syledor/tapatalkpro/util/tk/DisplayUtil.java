/*
 * Forwards dpToPx to DisplayUtils unchanged, so rounding and density handling come from there.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

/**
 * Density conversion under the name the progress views use; the work is done by DisplayUtils.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
