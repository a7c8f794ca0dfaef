package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.tapatalk.fiatforumcom.R;

public final class SquaredImageSizeAware extends com.nostra13.universalimageloader.core.c.b {
    public SquaredImageSizeAware(ImageView imageView) {
        super(imageView);
    }

    /**
     * An unmeasured SquaredImageView gets a default width.
     */
    @Override
    public final int a() {
        int i = super.a();
        if (i == 0 && g() instanceof SquaredImageView) {
            i = g().getResources().getDimensionPixelOffset(R.dimen.squared_image_aware_default_width);
        }
        return i;
    }

    /**
     * An unmeasured SquaredImageView's height copies the width, keeping it square.
     */
    @Override
    public final int b() {
        int i = super.b();
        if (i == 0 && g() instanceof SquaredImageView) {
            i = a();
        }
        return i;
    }
}
