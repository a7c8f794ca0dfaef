package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

public final class ScaledTopicImageSizeAware extends TopicImageSizeAware {
    public ScaledTopicImageSizeAware(ImageView imageView) {
        super(imageView);
    }

    /**
     * Widths at or above the maximum shrink to 70% of it; example: max 300 gives 210.
     */
    @Override
    public final int a() {
        if (super.a() < maxWidth) {
            return super.a();
        } else {
            return (int) (maxWidth * 0.7);
        }
    }

    @Override
    public final int b() {
        if (super.b() < maxHeight) {
            return super.b();
        } else {
            return (int) (maxHeight * 0.7);
        }
    }
}
