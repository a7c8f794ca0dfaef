/*
 * TKBaseImageView with no additions; each constructor only forwards to the base class, inheriting
 * its GIF-aware setters.
 */
package com.nostra13.universalimageloader.core.image;

import android.content.Context;
import android.util.AttributeSet;

public class TKImageView extends TKBaseImageView {
    public TKImageView(Context context) {
        super(context);
    }

    public TKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
