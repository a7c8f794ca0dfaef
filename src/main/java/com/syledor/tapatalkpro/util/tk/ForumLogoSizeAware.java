/*
 * Makes Universal Image Loader size forum logos to the square forum_logo_size dimension, whatever
 * size the view itself has.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;

import com.tapatalk.fiatforumcom.R;

public final class ForumLogoSizeAware extends ImageViewAware {

    private ImageView imageView;

    public ForumLogoSizeAware(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }


    @Override
    public final int getWidth() {
        // Read from the stored view's resources on every call; the cast truncates the float pixel
        // value.
        return (int) imageView.getResources().getDimension(R.dimen.forum_logo_size);
    }

    @Override
    public final int getHeight() {
        return (int) imageView.getResources().getDimension(R.dimen.forum_logo_size);
    }
}
