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
        // With a null drawable, width, height and byte count are all 0, and isRecycled is true.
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
        // From API 19 up, c() is added to the count only when b() is true. Below 19, d() alone is
        // used.
        if (Build.VERSION.SDK_INT >= 19) {
            int result = (int) gifDrawable.d();
            if (gifDrawable.b()) {
               result += gifDrawable.c();
            }
            return result;
        } else {
            return (int) gifDrawable.d();
        }
    }

    @Override
    public final boolean isRecycled() {
        return gifDrawable == null || gifDrawable.b();
    }

    @Override
    public final void recycle() {
        try {
            // Any exception here is swallowed, including the one from a null drawable, so recycle
            // never throws.
            gifDrawable.a();
        } catch (Exception e) {
        }
    }

    @Override
    public final Object getImage() {
        return gifDrawable;
    }
}
