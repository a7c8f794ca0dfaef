package com.syledor.tools.image.imagedownload;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.syledor.tools.ImageViewUtil;

import java.lang.ref.WeakReference;

/**
 * Drives the load-or-retry cycle of a PostImageView through a weak reference. Every callback
 * clears or sets loadStarted before doing anything else.
 */
final class RetryLoadingListener extends com.nostra13.universalimageloader.core.d.c {
    private WeakReference<PostImageView> itemRef;

    RetryLoadingListener(PostImageView item) {
        this.itemRef = new WeakReference<>(item);
    }

    @Override
    public final void a(String str, View v) {
        super.a(str, v);
        if (this.itemRef != null && this.itemRef.get() != null) {
            this.itemRef.get().loadStarted = true;
        }
    }

    @Override
    public final void a(String imageUri, View view, FailReason failReason) {
        if (itemRef == null || itemRef.get() == null) {
            return;
        }
        PostImageView item = this.itemRef.get();
        item.loadStarted = false;
        // The failure is final when the layout is ready, or when the type is none of IO, decoding,
        // network-denied or unknown. The view is then marked failed and shows the broken state,
        // with no retry.
        if (item.layoutReady
                || (failReason.a() != FailType.IO_ERROR && failReason.a() != FailType.DECODING_ERROR
                && failReason.a() != FailType.NETWORK_DENIED && failReason.a() != FailType.UNKNOWN)) {
            item.setLoadFailed(true);
            item.showBrokenState();
            return;
        }
        // A broken cached file is dropped before retrying
        if (failReason.a() == FailType.DECODING_ERROR) {
            item.imageLoader.d().b(imageUri);
        }
        // Otherwise loading runs again. Retries repeat for as long as layoutReady stays false and
        // each failure is one of the four listed types.
        item.setLoadingFinished(true);
        item.loadImage();
    }


    @Override
    public final void a(String url, View v, com.nostra13.universalimageloader.core.image.Image2 bitmap) {
        if (this.itemRef == null || this.itemRef.get() == null) {
            return;
        }
        PostImageView item = this.itemRef.get();
        item.loadStarted = false;
        // A null or recycled image counts as a failure. The click listener is still
        // bound so the broken view stays clickable.
        if (bitmap == null || bitmap.isRecycled()) {
            item.setLoadingFinished(true);
            item.setLoadFailed(true);
            item.showBrokenState();
            item.bindClickListener();
            return;
        }
        // A view already fitted to its image keeps its size and just shows the new bitmap; any
        // other view is sized to the image first.
        if (item.fitted) {
            ImageViewUtil.setImage(item.imageView, bitmap);
            return;
        }
        item.fitToImage(item, bitmap);
    }

    @Override
    public final void b(String str, View v) {
        // loadStarted is also cleared here, so the flag never stays set after this callback.
        if (this.itemRef != null && this.itemRef.get() != null) {
            this.itemRef.get().loadStarted = false;
        }
    }
}
