/*
 * Both methods take a context and return without doing anything; load only forwards to
 * loadTypeface.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;

/**
 * Called by the app's text views before they set their typeface; they create the ones they use,
 * so nothing is loaded here.
 */
public final class TypefaceUtil {

    public static void loadTypeface(Context context) {
    }

    public static void load(Context context) {
        loadTypeface(context);
    }
}
