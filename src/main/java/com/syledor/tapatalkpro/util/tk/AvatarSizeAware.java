package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.tapatalk.fiatforumcom.R;

public class AvatarSizeAware extends com.nostra13.universalimageloader.core.c.b {

    private int avatarSize;

    public AvatarSizeAware(ImageView imageView) {
        super(imageView);
        avatarSize = imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_size);
    }

    /**
     * Never smaller than the avatar dimension; 0 once the view is gone.
     */
    @Override
    public int a() {

        if (g() == null) {
            return 0;
        }

        return g().getWidth() > avatarSize ? g().getWidth() : avatarSize;
    }

    @Override
    public int b() {
        if (g() == null) {
            return 0;
        }

        return g().getHeight() > avatarSize ? g().getHeight() : avatarSize;
    }

    /**
     * Uses the identity hash, so two wrappers of the same view count as distinct.
     */
    @Override
    public final int f() {
        return super.hashCode();
    }
}
