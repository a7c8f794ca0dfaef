package com.syledor.tools.image.imagedownload;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.DiskCache;
import com.nostra13.universalimageloader.cache.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.aware.ImageAware;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d.b;
import com.nostra13.universalimageloader.core.f;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.Logger;

/**
 * The chat screens' access to the app's image loader: loading into views or listeners, pausing
 * while a list flings, the disk cache, and freeing the memory cache when a chat closes.
 */
public final class ImageDownloader {
    private static final ImageDownloader instance = new ImageDownloader();

    private ImageDownloader() {
    }

    public static ImageDownloader getInstance() {
        return instance;
    }

    private static ImageLoader engine() {
        return TapatalkApp.getInstance().getImageLoader();
    }

    public void loadImage(f key, ImageAware imageAware, c_2 options, ImageLoadingListener listener,
                          b progressListener) {
        engine().a(key, imageAware, options, listener, progressListener);
    }

    public void loadImage(f key, ImageAware imageAware, c_2 options, ImageLoadingListener listener) {
        engine().a(key, imageAware, options, listener);
    }

    public void displayImage(f key, ImageAware imageAware, c_2 options, ImageLoadingListener listener) {
        loadImage(key, imageAware, options, listener);
    }

    public void displayImage(f key, ImageView imageView, c_2 options, ImageLoadingListener listener) {
        engine().a(key, imageView, options, listener);
    }

    /**
     * Loads the image into the caches without a view (to have it ready); the listener may be null.
     */
    public void load(f key, ImageLoadingListener listener) {
        engine().a(key, null, listener);
    }

    public void pause() {
        engine().e();
    }

    public void resume() {
        engine().f();
    }

    public DiskCache getDiskCache() {
        return engine().getDiskCache();
    }

    /**
     * Frees the decoded images held in memory; the disk cache stays.
     */
    public void clearCache() {
        MemoryCache memoryCache = engine().getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    public void release() {
        clearCache();
    }

    /**
     * A download or decoding failure may come from a broken file in the disk cache: it is removed,
     * so the next load fetches the image again.
     */
    public void reportLoadFailure(String imageUri, FailReason failReason) {
        FailReason.FailType type = failReason == null ? FailReason.FailType.UNKNOWN : failReason.a();
        Logger.warn("ImageDownloader", "load failed (" + type + "): " + imageUri);
        if (imageUri != null && (type == FailReason.FailType.DECODING_ERROR || type == FailReason.FailType.IO_ERROR)) {
            DiskCache diskCache = getDiskCache();
            if (diskCache != null) {
                diskCache.b(imageUri);
            }
        }
    }
}
