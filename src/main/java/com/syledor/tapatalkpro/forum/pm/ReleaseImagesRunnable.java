/*
 * Runnable that goes through a list of CachedImage entries. For each entry with a cache entry, it
 * removes that uri from the app's shared memory cache using Universal Image Loader's
 * MemoryCacheUtils and releases the entry's holder. It then requests garbage collection and
 * finalization.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.CachedImage;

import java.util.ArrayList;

final class ReleaseImagesRunnable implements Runnable {

    private final CreateMessageActivity activity;
    private final ArrayList images;

    ReleaseImagesRunnable(CreateMessageActivity activity, ArrayList images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public final void run() {
        // Each element is cast to CachedImage, so the list must hold only that type or a
        // ClassCastException is thrown.
        for (int i = 0; i < this.images.size(); i++) {
            if (((CachedImage) this.images.get(i)).cacheEntry != null) {
                com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(
                        ((CachedImage) this.images.get(i)).cacheEntry.uri,
                        TapatalkApp.getInstance().memoryCache);
                ((CachedImage) this.images.get(i)).cacheEntry.holder
                        .release();
            }
        }
        System.gc();
        System.runFinalization();
    }
}
