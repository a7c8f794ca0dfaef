/*
 * Caps the size reported to Universal Image Loader for gallery images. A measured size within the
 * limit passes through, while a larger or unmeasured one is replaced by the limit read from
 * resources.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;

import com.tapatalk.fiatforumcom.R;

public final class GalleryImageSizeAware extends ImageViewAware {

    protected float maxHeight;
    protected float maxWidth;

    public GalleryImageSizeAware(ImageView imageView) {
        super(imageView);
        // getDimension returns pixels as a float, and the cast drops the fraction before the value
        // is stored.
        maxWidth = (int) imageView.getContext().getResources().getDimension(R.dimen.gallery_image_width);
        maxHeight = (int) imageView.getContext().getResources().getDimension(R.dimen.gallery_image_width);
    }

    @Override
    public final int getWidth() {
        int i = super.getWidth();

        // Zero or negative means no size was found for the view. With a limit of 300, a width of
        // 200 stays 200, while 0 or 500 becomes 300.
        if (i > maxWidth || i <= 0) {
            return (int) maxWidth;
        } else {
            return i;
        }

    }

    @Override
    public final int getHeight() {
        int i = super.getHeight();

        if (i > maxHeight || i <= 0) {
            return (int) maxHeight;
        } else {
            return i;
        }
    }
}
