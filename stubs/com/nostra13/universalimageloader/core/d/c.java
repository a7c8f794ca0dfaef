// Stand-in for the image-loader fork's obfuscated loading listener d.c (not served by any registry): the listener base whose short names subclasses override.
package com.nostra13.universalimageloader.core.d;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.image.Image2;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Each callback does nothing until overridden; the engine calls them through ImageLoadingListener.
 */
public class c implements ImageLoadingListener {
    /** Loading started. */
    public void a(String imageUri, View view) {
    }

    /** Loading failed. */
    public void a(String imageUri, View view, FailReason failReason) {
    }

    /** Loading finished; the image is null when there was nothing to load. */
    public void a(String imageUri, View view, Image2 loadedImage) {
    }

    /** Loading was cancelled, or the view was reused for another image. */
    public void b(String imageUri, View view) {
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        a(imageUri, view);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(imageUri, view, failReason);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Image2 loadedImage) {
        a(imageUri, view, loadedImage);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        b(imageUri, view);
    }
}
