/*
 * Wraps a Bitmap as an Image2, exposing its size and memory footprint and letting it be recycled.
 */
package com.nostra13.universalimageloader.core.image;

import android.graphics.Bitmap;

public final class BitmapImage implements Image2 {
    private Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public final int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public final int getByteCount() {
        // Footprint is row bytes times rows, for example 400 × 300 = 120000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public final boolean isRecycled() {
        // A null bitmap counts as recycled.
        return bitmap == null || bitmap.isRecycled();
    }

    @Override
    public final void recycle() {
        // Any exception from recycling, including a null bitmap, is silently dropped.
        try {
            bitmap.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    public final Object getImage() {
        return bitmap;
    }

}
