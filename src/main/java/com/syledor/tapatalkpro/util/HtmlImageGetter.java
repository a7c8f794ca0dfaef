/*
 * Supplies images to Html.fromHtml for previews. A source made only of digits is loaded as an app
 * drawable resource and sized to a square tied to the text size. Any other source, a resource that
 * does not load, or a failed load gets a transparent drawable with zero bounds, so the image takes
 * up no space.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

/**
 * Images of HTML previews: a source that is a drawable resource id (icons such as smilies) is drawn
 * at text height; images from the web are left out of previews (an empty drawable, so no
 * placeholder box shows).
 */
public final class HtmlImageGetter implements Html.ImageGetter {
    /**
     * Used to load the resources and read the display's scaledDensity.
     */
    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Only digit-only sources are tried as resource ids; URLs, names and negative numbers go
        // straight to the empty drawable.
        if (source != null && source.matches("\\d+")) {
            try {
                // A digit string too large for an int throws NumberFormatException, and an id that
                // is not a drawable of this app throws. Both are RuntimeExceptions caught below.
                Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(source));
                if (drawable != null) {
                    // The size follows the user's font scale. For example, at a scaledDensity of
                    // 2.0 the side is round(20 × 2.0) = 40 px, and at 1.5 it is 30 px.
                    int size = Math.round(20 * context.getResources().getDisplayMetrics().scaledDensity);
                    // Html.fromHtml lays out the drawable by its bounds, so without setBounds it
                    // would take no space.
                    drawable.setBounds(0, 0, size, size);
                    return drawable;
                }
            } catch (RuntimeException e) {
                // not a drawable of this app
            }
        }
        // A transparent drawable rather than null, so nothing is drawn for web images.
        Drawable empty = new ColorDrawable(Color.TRANSPARENT);
        // Zero bounds make the image take no width or height in the text.
        empty.setBounds(0, 0, 0, 0);
        return empty;
    }
}
