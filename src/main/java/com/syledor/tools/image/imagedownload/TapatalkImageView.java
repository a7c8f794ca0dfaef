package com.syledor.tools.image.imagedownload;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.image.TKImageView;

/**
 * Image view of an image inside a post. It reports its laid-out width to one listener (so the
 * image is set once the view has its final size) and can drop its image while off screen.
 */
public class TapatalkImageView extends TKImageView {
    private ProgressCallback2 layoutListener;

    public TapatalkImageView(Context context) {
        super(context);
    }

    public TapatalkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapatalkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener gets the width after each layout; null removes it.
     */
    public void setOnLayoutChangeListener(ProgressCallback2 listener) {
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ProgressCallback2 listener = layoutListener;
        if (listener != null) {
            listener.setPercent(right - left);
        }
    }

    /**
     * Drops the shown image (the memory cache keeps its own reference until it is evicted).
     */
    public void clearImage() {
        setImageDrawable(null);
    }
}
