/*
 * Wraps a GifDrawable as an Image2. Each getter treats a null drawable as size 0, footprint 0 and
 * already recycled. The byte count depends on the API level and on whether the drawable has been
 * recycled.
 */
package com.nostra13.universalimageloader.core.image;

import android.os.Build;

import pl.droidsonroids.gif.GifDrawable;

public final class GifImage implements Image2 {
    private GifDrawable gifDrawable;

    public GifImage(GifDrawable gifDrawable) {
        this.gifDrawable = gifDrawable;

    }

    public final GifDrawable getGifDrawable() {
        return gifDrawable;
    }

    @Override
    public final int getWidth() {
        if (gifDrawable == null) {
            return 0;
        }
        return gifDrawable.getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        if (gifDrawable == null) {
            return 0;
        }
        return gifDrawable.getIntrinsicHeight();
    }

    @Override
    public final int getByteCount() {
        if (gifDrawable == null) {
            return 0;
        }
        // From API 19 up, the frame bytes are added only when the drawable is recycled. Below 19,
        // the allocation count alone is used.
        if (Build.VERSION.SDK_INT >= 19) {
            // The allocation count, a long, is narrowed to int here and below.
            int result = (int) gifDrawable.getAllocationByteCount();
            if (gifDrawable.isRecycled()) {
               // The frame bytes are added only for a recycled drawable, on API 19 and up.
               result += gifDrawable.getFrameByteCount();
            }
            return result;
        } else {
            return (int) gifDrawable.getAllocationByteCount();
        }
    }

    @Override
    public final boolean isRecycled() {
        return gifDrawable == null || gifDrawable.isRecycled();
    }

    @Override
    public final void recycle() {
        try {
            // Exceptions from recycling, including a null drawable, are swallowed.
            gifDrawable.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    public final Object getImage() {
        return gifDrawable;
    }
}
