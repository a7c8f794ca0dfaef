package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.tapatalk.fiatforumcom.R;

public final class ForumLogoSizeAware extends com.nostra13.universalimageloader.core.c.b {

    private ImageView imageView;

    public ForumLogoSizeAware(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }


    /**
     * Fixed logo size, whatever the view's measured size.
     */
    @Override
    public final int a() {
        return (int) imageView.getResources().getDimension(R.dimen.forum_logo_size);
    }

    @Override
    public final int b() {
        return (int) imageView.getResources().getDimension(R.dimen.forum_logo_size);
    }
}
