/*
 * Image view whose height is forced to its measured width, for square grid cells.
 */
package com.syledor.tapatalkpro.photo_selector.View;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as tall as it is wide, for grids of pictures.
 */
public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the normal measure pass and replaces the height, so a cell 120px
        // wide is measured 120 by 120, whatever the image's shape.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
