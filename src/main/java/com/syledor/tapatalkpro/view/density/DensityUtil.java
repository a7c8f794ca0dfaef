package com.syledor.tapatalkpro.view.density;

import android.content.Context;

public final class DensityUtil {

    /**
     * f dp in px, rounded; at density 2.5, 10 dp gives 25.
     */
    public static int dpToPx(Context context, float f) {
        return Math.round(f * context.getResources().getDisplayMetrics().density);
    }
}
