/*
 * Reports a size for avatar images to Universal Image Loader that is never smaller than the
 * avatar_size dimension, so small or unmeasured views still get a size big enough for an avatar.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;

import com.tapatalk.fiatforumcom.R;

public class AvatarSizeAware extends ImageViewAware {

    private int avatarSize;

    public AvatarSizeAware(ImageView imageView) {
        super(imageView);
        // Read once at construction; getDimensionPixelOffset truncates the scaled pixel value to
        // an int.
        avatarSize = imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_size);
    }

    @Override
    public int getWidth() {

        // A null wrapped view reports 0 here, before any comparison with avatar_size.
        if (getWrappedView() == null) {
            return 0;
        }

        // With avatar_size 48, a view 30 wide reports 48 and one 100 wide reports 100.
        return getWrappedView().getWidth() > avatarSize ? getWrappedView().getWidth() : avatarSize;
    }

    @Override
    public int getHeight() {
        if (getWrappedView() == null) {
            return 0;
        }

        return getWrappedView().getHeight() > avatarSize ? getWrappedView().getHeight() : avatarSize;
    }

    /**
     * Uses the wrapped view's id, so two wrappers of the same view count as the same.
     */
    @Override
    public final int getId() {
        return super.getId();
    }
}
