package com.syledor.tools;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.image.Image2;

/**
 * Image helpers under the names the chat and profile screens use; the work is done by
 * ImageViewUtil and ImageLoader.
 */
public final class ImageTools {

    private ImageTools() {
    }

    public static void setImage(ImageView view, Image2 image) {
        ImageViewUtil.setImage(view, image);
    }

    public static void loadImage(String url, ImageView view, int defaultRes) {
        ImageLoader.loadImage(url, view, defaultRes);
    }
}
