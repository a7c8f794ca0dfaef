/*
 * Extends the image loader's view wrapper so that the decode target size comes from the
 * constructor rather than from the view. It falls back to the view's own size only for a side
 * given as 0 or less.
 */
package com.syledor.tapatalkpro.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;

/**
 * An image view target whose size is given (the size the image will be shown at) instead of
 * measured, so a chat image is decoded at its bubble size before the view is laid out.
 */
public class SizedImageAware extends ImageViewAware {
    private final int width;
    private final int height;

    public SizedImageAware(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        // A width of 0 or below defers to ImageViewAware's own lookup on the view, so a caller can
        // fix one side and let the other be measured.
        return width > 0 ? width : super.getWidth();
    }

    @Override
    public int getHeight() {
        return height > 0 ? height : super.getHeight();
    }
}
