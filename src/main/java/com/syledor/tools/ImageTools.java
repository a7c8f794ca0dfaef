package com.syledor.tools;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.image.Image2;

/**
 * Shows a loaded image in a view; the work is done by ImageViewUtil.
 */
public final class ImageTools {

    private ImageTools() {
    }

    public static void setImage(ImageView view, Image2 image) {
        ImageViewUtil.setImage(view, image);
    }
}
