// Stand-in for the image-loader fork's MemoryCacheUtils (not served by any registry): drops every cached size of one image.
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.MemoryCache;

public final class MemoryCacheUtils {
    private MemoryCacheUtils() {
    }

    /**
     * Memory keys are "uri_WIDTHxHEIGHT", so removing a URI removes it at every size it was loaded in.
     */
    public static void removeFromCache(String imageUri, MemoryCache memoryCache) {
        if (imageUri == null || memoryCache == null) {
            return;
        }
        String prefix = imageUri + "_";
        for (String key : memoryCache.keys()) {
            if (key.equals(imageUri) || key.startsWith(prefix)) {
                memoryCache.remove(key);
            }
        }
    }
}
