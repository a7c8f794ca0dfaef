// Stand-in for the image-loader fork's ViewAware (not served by any registry): holds a view weakly and sets loaded images into it.
package com.nostra13.universalimageloader.core.aware;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.image.BitmapImage;
import com.nostra13.universalimageloader.core.image.GifImage;
import com.nostra13.universalimageloader.core.image.Image2;
import com.nostra13.universalimageloader.core.image.TKBaseImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware implements ImageAware {
    protected Reference<View> viewRef;

    public ViewAware(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        this.viewRef = new WeakReference<View>(view);
    }

    /**
     * Laid-out width, or the layout params width before layout; 0 when neither is known or the view is gone.
     */
    @Override
    public int getWidth() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        if (width <= 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.width > 0) {
                width = params.width;
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        int height = view.getHeight();
        if (height <= 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.height > 0) {
                height = params.height;
            }
        }
        return height;
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public View getWrappedView() {
        return viewRef.get();
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    /**
     * The view's identity, so two wrappers of one view share an id (one running load per view).
     */
    @Override
    public int getId() {
        View view = viewRef.get();
        return view == null ? super.hashCode() : System.identityHashCode(view);
    }

    /**
     * Sets the image on the main thread only; from any other thread, or once the view is gone, nothing is set.
     */
    @Override
    public boolean setImage(Image2 image) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        if (view instanceof TKBaseImageView) {
            ((TKBaseImageView) view).setImage(image);
            return true;
        }
        if (image instanceof BitmapImage) {
            return setDrawable(new BitmapDrawable(view.getResources(), ((BitmapImage) image).getBitmap()));
        }
        if (image instanceof GifImage) {
            return setDrawable(((GifImage) image).getGifDrawable());
        }
        return setDrawable(null);
    }
}
