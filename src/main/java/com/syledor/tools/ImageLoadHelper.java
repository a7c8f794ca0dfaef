/*
 * Each method forwards its arguments unchanged to ImageLoader, except display, which passes 0 as
 * the default image resource.
 */
package com.syledor.tools;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.aware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loading under the names the sign-up and profile screens use; the work is done by
 * ImageLoader.
 */
public final class ImageLoadHelper {

    private ImageLoadHelper() {
    }

    public static void display(String url, ImageView view) {
        ImageLoader.loadImage(url, view, 0);
    }

    public static void displayWithDefault(String url, ImageView view, int defaultRes) {
        ImageLoader.loadImage(url, view, defaultRes);
    }

    public static void displayImage(String url, ImageView view, int defaultRes, ImageAware sizeAware) {
        // The sizing target goes to ImageLoader.loadScaledImage; this class does no scaling
        // itself.
        ImageLoader.loadScaledImage(url, view, defaultRes, sizeAware);
    }

    /**
     * No view is passed, so the listener is the only receiver named here.
     */
    public static void load(String url, ImageLoadingListener listener) {
        ImageLoader.loadImage(url, listener);
    }
}
