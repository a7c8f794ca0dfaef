// Stand-in for the image-loader fork's ViewScaleType (not served by any registry): how a view fits its image.
package com.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {
    /** The whole image fits inside the view. */
    FIT_INSIDE,
    /** The image covers the view and may be cropped. */
    CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
