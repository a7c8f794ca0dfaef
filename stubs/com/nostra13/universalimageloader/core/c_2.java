// Stand-in for the image-loader fork's obfuscated display options core.c_2 (not served by any registry): how one image is cached, decoded and shown.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class c_2 {
    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    final int delayBeforeLoading;
    final ImageScaleType imageScaleType;
    final Bitmap.Config bitmapConfig;

    c_2(d_2 builder) {
        this.resetViewBeforeLoading = builder.resetViewBeforeLoading;
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.considerExifParams = builder.considerExifParams;
        this.delayBeforeLoading = builder.delayBeforeLoading;
        this.imageScaleType = builder.imageScaleType;
        this.bitmapConfig = builder.bitmapConfig;
    }
}
