/*
 * Reports the size of topic images to Universal Image Loader, limited by the topic_image_width and
 * topic_image_height dimensions. A measured size within the limit passes through, while a missing
 * or larger one becomes the limit.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageViewAware;

import com.tapatalk.fiatforumcom.R;

public class TopicImageSizeAware extends ImageViewAware {

    /**
     * Protected so that ScaledTopicImageSizeAware can compare against these limits and scale them.
     * The pixel values are truncated to whole numbers before they are stored as floats.
     */
    protected float maxHeight;
    protected float maxWidth;
    private ImageView imageView;

    public TopicImageSizeAware(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
        maxWidth = (int) imageView.getContext().getResources().getDimension(R.dimen.topic_image_width);
        maxHeight = (int) this.imageView.getContext().getResources().getDimension(R.dimen.topic_image_height);
    }

    @Override
    public int getWidth() {
        int i = super.getWidth();

        // With maxWidth 400, a width of 250 stays 250, while 0 (unmeasured) or 600 both give 400.
        if (i > maxWidth || i <= 0) {
            return (int) maxWidth;
        } else {
            return i;
        }

    }

    @Override
    public int getHeight() {
        int i = super.getHeight();

        if (i > maxHeight || i <= 0) {
            return (int) maxHeight;
        } else {
            return i;
        }
    }
}
