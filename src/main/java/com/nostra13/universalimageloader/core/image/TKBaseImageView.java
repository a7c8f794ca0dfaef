/*
 * A GIF-capable image view that routes every image setter through GIF bookkeeping. A GifDrawable
 * shown here is tracked with a MultiCallback, which lets the same drawable animate in several
 * views at once. Every non-GIF setter first detaches the current GIF. setImage unwraps an Image2
 * into the matching setter, and drawing exceptions are caught and printed instead of propagating.
 */
package com.nostra13.universalimageloader.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class TKBaseImageView extends GifImageView {
    @Nullable
    private GifDrawable gifDrawable;
    @Nullable
    private MultiCallback multiCallback;

    public TKBaseImageView(Context context) {
        super(context);
    }

    public TKBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setGifDrawable(@Nullable final GifDrawable gifDrawable) {
        // Passing the drawable already shown, including null when none is shown, does nothing.
        if (gifDrawable == this.gifDrawable) {
            return;
        }
        final GifDrawable oldGifDrawable = this.gifDrawable;
        final MultiCallback oldCallback = this.multiCallback;
        // The drawable's current callback is captured before super.setImageDrawable, because
        // ImageView makes itself the drawable's callback there.
        final Drawable.Callback callback = gifDrawable  != null ? gifDrawable.getCallback() : null;
        super.setImageDrawable(gifDrawable);
        // The old drawable gets its MultiCallback back without this view, so any other views
        // sharing it keep animating. oldCallback is always set whenever oldGifDrawable is.
        if (oldGifDrawable != null) {
            oldCallback.removeView(this);
            oldGifDrawable.setCallback(oldCallback);
        }
        this.gifDrawable = gifDrawable;
        if (this.gifDrawable != null) {
            // An existing MultiCallback means the drawable is already shared and is reused.
            // Otherwise a new one is created that keeps any previous callback that is not this
            // view.
            if (callback instanceof MultiCallback) {
                this.multiCallback = (MultiCallback) callback;
            } else {
                this.multiCallback = new MultiCallback();
                if (callback != null && callback != this) {
                    this.multiCallback.addView(callback);
                }
            }
            this.multiCallback.addView(this);
            // From now on, every invalidation of the GIF reaches all registered views.
            this.gifDrawable.setCallback(this.multiCallback);
        } else {
            this.multiCallback = null;
        }
    }

    private void setNonGifDrawable(Drawable drawable) {
        setGifDrawable(null);
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e){
             // A failed draw is printed instead of crashing, leaving this frame incomplete.
             e.printStackTrace();
        }
    }

    public void setImage(Image2 image) {
        if (image instanceof BitmapImage) {
            // Image2 types other than BitmapImage and GifImage are ignored.
            setImageBitmap(((BitmapImage) image).getBitmap());
        } else if (image instanceof GifImage) {
            setImageDrawable(((GifImage) image).getGifDrawable());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setGifDrawable(null);
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            setGifDrawable((GifDrawable) drawable);
        } else {
            setNonGifDrawable(drawable);
        }
    }

    @Override
    public void setImageIcon(@Nullable Icon icon) {
        setGifDrawable(null);
        super.setImageIcon(icon);
    }

    @Override
    public void setImageResource(int resId) {
        setGifDrawable(null);
        try {
            super.setImageResource(resId);
        } catch (LinkageError e) {
            // The GIF decoder's native part could not be loaded: the resource shows as a still image.
            setImageDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId, getContext().getTheme()));
        }
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        setGifDrawable(null);
        super.setImageURI(uri);
    }
}
