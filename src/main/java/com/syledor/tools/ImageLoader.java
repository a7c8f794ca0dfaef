package com.syledor.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.aware.ImageAware;
import com.nostra13.universalimageloader.core.aware.ImageViewAware;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.f;
import com.nostra13.universalimageloader.core.image.BitmapImage;
import com.nostra13.universalimageloader.core.image.GifImage;
import com.nostra13.universalimageloader.core.image.Image2;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Loads images by URL into views through the app's image loader, cached in memory and on disk.
 * A view given a default image shows it while loading, when the URL is empty and when the load
 * fails.
 */
public final class ImageLoader {

    /**
     * Receives a loaded image as a bitmap (the first frame of a GIF).
     */
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Drawable errorDrawable);

        void onPrepareLoad(Drawable placeHolderDrawable);
    }

    private static final c_2 OPTIONS = new d_2().b(true).c(true).d(true).a();

    private ImageLoader() {
    }

    private static com.nostra13.universalimageloader.core.ImageLoader engine() {
        return TapatalkApp.getInstance().getImageLoader();
    }

    /**
     * Shows the image of the URL in the view, with the default image (0 for none) until it is
     * there or when it cannot be had.
     */
    public static void loadImage(String url, ImageView view, int defaultRes) {
        if (view != null) {
            load(url, view, new ImageViewAware(view), defaultRes, null);
        }
    }

    private static void load(String url, ImageView view, ImageAware aware, int defaultRes,
                             ImageLoadingListener listener) {
        // 0 clears the image a recycled view still shows
        view.setImageResource(defaultRes);
        engine().a(new f(url == null ? "" : url), aware, OPTIONS, new DefaultImageListener(defaultRes, listener));
    }

    public static void loadImage(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void display(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    public static void displayIcon(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    public static void displayImage(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    public static void displayImage(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void load(String url, ImageView view) {
        loadImage(url, view, 0);
    }

    public static void loadAvatar(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    public static void loadIcon(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    public static void loadWithPlaceholder(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    /**
     * Like loadImage, decoded at the size the aware (which wraps the view) asks for.
     */
    public static void loadScaledImage(String url, ImageView view, int defaultRes, ImageAware sizeAware) {
        if (view != null) {
            load(url, view, sizeAware == null ? new ImageViewAware(view) : sizeAware, defaultRes, null);
        }
    }

    /**
     * Like loadImage without a default image; the listener also hears how the load went.
     */
    public static void loadImageWithListener(String url, ImageView view, ImageLoadingListener listener) {
        if (view != null) {
            load(url, view, new ImageViewAware(view), 0, listener);
        }
    }

    /**
     * Loads the image without a view (into the caches); the listener, which may be null, gets it.
     */
    public static void loadImage(String url, ImageLoadingListener listener) {
        engine().a(new f(url == null ? "" : url), OPTIONS, listener);
    }

    public static void loadImage(String url, Callback callback) {
        loadImage(url, new CallbackListener(callback));
    }

    /**
     * Shows the default image when the load fails or has no image, then tells the caller's
     * listener.
     */
    private static final class DefaultImageListener extends SimpleImageLoadingListener {
        private final int defaultRes;
        private final ImageLoadingListener listener;

        DefaultImageListener(int defaultRes, ImageLoadingListener listener) {
            this.defaultRes = defaultRes;
            this.listener = listener;
        }

        private void showDefault(View view) {
            if (defaultRes != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageResource(defaultRes);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            showDefault(view);
            if (listener != null) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Image2 loadedImage) {
            if (loadedImage == null) {
                showDefault(view);
            }
            if (listener != null) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(imageUri, view);
            }
        }
    }

    private static final class CallbackListener extends SimpleImageLoadingListener {
        private final Callback callback;

        CallbackListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            callback.onPrepareLoad(null);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            callback.onBitmapFailed(null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Image2 loadedImage) {
            Bitmap bitmap = null;
            if (loadedImage instanceof BitmapImage) {
                bitmap = ((BitmapImage) loadedImage).getBitmap();
            } else if (loadedImage instanceof GifImage && ((GifImage) loadedImage).getGifDrawable() != null) {
                bitmap = ((GifImage) loadedImage).getGifDrawable().getCurrentFrame();
            }
            if (bitmap != null) {
                callback.onBitmapLoaded(bitmap);
            } else {
                callback.onBitmapFailed(null);
            }
        }
    }
}
