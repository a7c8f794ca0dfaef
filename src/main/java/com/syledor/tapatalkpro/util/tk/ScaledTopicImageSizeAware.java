/*
 * Shrinks topic images further: any size that the parent clamps to its limit is reported at 70% of
 * that limit.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

public final class ScaledTopicImageSizeAware extends TopicImageSizeAware {
    public ScaledTopicImageSizeAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    public final int getWidth() {
        // The parent never returns more than maxWidth, so this branch holds only below the limit.
        // With maxWidth 400, 300 stays 300, while 0 or 500 gives 280.
        if (super.getWidth() < maxWidth) {
            return super.getWidth();
        } else {
            return (int) (maxWidth * 0.7);
        }
    }

    @Override
    public final int getHeight() {
        if (super.getHeight() < maxHeight) {
            return super.getHeight();
        } else {
            return (int) (maxHeight * 0.7);
        }
    }
}
