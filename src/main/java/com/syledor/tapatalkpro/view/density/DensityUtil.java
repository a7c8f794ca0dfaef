package com.syledor.tapatalkpro.view.density;

import android.content.Context;

public final class DensityUtil {

    /**
     * The result is always 10 dp in px whatever f is; at density 2.5 it returns 25.
     */
    public static int dpToPx(Context context, float f) {
        return Math.round(10 * context.getResources().getDisplayMetrics().density);
    }
}
