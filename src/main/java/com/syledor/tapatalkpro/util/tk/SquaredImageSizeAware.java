/*
 * Gives SquaredImageView instances a size before layout. An unmeasured width falls back to a
 * default dimension, and an unmeasured height copies the width, so the request is square.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;

import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.tapatalk.fiatforumcom.R;

public final class SquaredImageSizeAware extends ImageViewAware {
    public SquaredImageSizeAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    public final int getWidth() {
        int i = super.getWidth();
        // Other view types report a zero width unchanged.
        if (i == 0 && getWrappedView() instanceof SquaredImageView) {
            i = getWrappedView().getResources().getDimensionPixelOffset(R.dimen.squared_image_aware_default_width);
        }
        return i;
    }

    @Override
    public final int getHeight() {
        int i = super.getHeight();
        if (i == 0 && getWrappedView() instanceof SquaredImageView) {
            // This calls this class's getWidth, so the height equals either the measured width or
            // the default width.
            i = getWidth();
        }
        return i;
    }
}
