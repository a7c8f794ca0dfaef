package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.Context;

import com.syledor.tapatalkpro.util.tk.DisplayUtils;

/**
 * Holds the card size used when building gallery view models from responses.
 */
public final class FeedGalleryLoader {
    Context context;
    final int screenWidth;
    final int screenHeight;

    private final int thumbSize;

    public FeedGalleryLoader(Context context) {
        // The application context is kept so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
        final int[] galleryCardSize = DisplayUtils.getGalleryCardSize(context);
        screenWidth = galleryCardSize[0];
        screenHeight = galleryCardSize[1];
        thumbSize = DisplayUtils.getScreenSize(context)[1];
    }
}
