/*
 * Sorts a post's images by position and links each image to its view and its cache entry.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.cache.CacheEntry;
import com.syledor.tools.image.imagedownload.PostImageView;

/**
 * An image inside a post: its address, caption and place among the post's images (the gallery
 * opens them sorted by position), the view showing it and its copy in the image cache.
 */
public class CachedImage implements Comparable<CachedImage> {
    public String url;
    public String description;
    public String fileName;
    public int position;
    public PostImageView owner;
    public CacheEntry cacheEntry;
    /**
     * Written through its setter only; nothing in this class reads it.
     */
    private String localIconUri;

    /** The image's file in the disk cache ("" when it is not cached yet). */
    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }

    /** Ties the image to the view that shows it. */
    public void attach(PostImageView view) {
        // Replaces any earlier view, so an image has at most one owner at a time.
        this.owner = view;
    }

    @Override
    public int compareTo(CachedImage other) {
        // Comparing explicitly rather than subtracting positions avoids int overflow when the two
        // positions are far apart; positions 2 and 5 give -1.
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }
}
