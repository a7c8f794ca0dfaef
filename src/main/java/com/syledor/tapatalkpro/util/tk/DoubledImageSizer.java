package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

/**
 * Reports twice the size of the wrapped view, so images are requested at double resolution.
 */
public final class DoubledImageSizer extends AvatarSizeAware {
    public DoubledImageSizer(ImageView imageView) {
        super(imageView);
    }

    @Override
    public final int getWidth2() {
        return super.getWidth2() * 2;
    }

    @Override
    public final int getHeight2() {
        return super.getHeight2() * 2;
    }
}
