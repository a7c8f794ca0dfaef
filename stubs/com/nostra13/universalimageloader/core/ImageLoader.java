// Stand-in for the image-loader fork's ImageLoader singleton (not served by any registry): the engine g with its caches by name.
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.cache.DiskCache;
import com.nostra13.universalimageloader.cache.MemoryCache;

public class ImageLoader extends g {
    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public DiskCache getDiskCache() {
        return d();
    }

    /** The memory cache (null before init). */
    public MemoryCache getMemoryCache() {
        return memoryCache;
    }
}
