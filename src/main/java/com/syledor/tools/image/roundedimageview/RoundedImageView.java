package com.syledor.tools.image.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round or rounded-corner image view (avatars, forum icons); the drawing is the served
 * RoundedImageView library's.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
