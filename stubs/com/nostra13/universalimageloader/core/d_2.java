// Stand-in for the image-loader fork's obfuscated options builder core.d_2 (not served by any registry): builds c_2 display options.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class d_2 {
    boolean resetViewBeforeLoading = false;
    boolean cacheInMemory = false;
    boolean cacheOnDisk = false;
    boolean considerExifParams = false;
    int delayBeforeLoading = 0;
    ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_INT;
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /** Clears the view before the image is loaded. */
    public d_2 a(boolean resetViewBeforeLoading) {
        this.resetViewBeforeLoading = resetViewBeforeLoading;
        return this;
    }

    /** Keeps the decoded image in the memory cache. */
    public d_2 b(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
        return this;
    }

    /** Keeps the downloaded file in the disk cache. */
    public d_2 c(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
        return this;
    }

    /** Rotates JPEGs by their EXIF orientation. */
    public d_2 d(boolean considerExifParams) {
        this.considerExifParams = considerExifParams;
        return this;
    }

    /** Waits this many milliseconds before loading. */
    public d_2 d(int delayBeforeLoading) {
        this.delayBeforeLoading = delayBeforeLoading;
        return this;
    }

    public d_2 a(ImageScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
        return this;
    }

    public d_2 a(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public c_2 a() {
        return new c_2(this);
    }
}
