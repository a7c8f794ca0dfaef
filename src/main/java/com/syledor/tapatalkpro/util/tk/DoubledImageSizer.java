/*
 * Reports double the width and height that AvatarSizeAware gives for the wrapped ImageView. For
 * example, 40 by 30 becomes 80 by 60.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

public final class DoubledImageSizer extends AvatarSizeAware {
    public DoubledImageSizer(ImageView imageView) {
        super(imageView);
    }

    @Override
    public final int getWidth() {
        return super.getWidth() * 2;
    }

    @Override
    public final int getHeight() {
        return super.getHeight() * 2;
    }
}
