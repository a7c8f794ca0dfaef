package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the app's text views, created once for the process and shared.
 */
public final class TypefaceUtil {
    private static Typeface regular;
    private static Typeface medium;

    public static synchronized void loadTypeface(Context context) {
        if (regular == null) {
            regular = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        if (medium == null) {
            medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
    }

    public static void load(Context context) {
        loadTypeface(context);
    }
}
