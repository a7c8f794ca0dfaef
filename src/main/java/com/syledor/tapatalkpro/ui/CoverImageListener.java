/*
 * Image-loading callback for one ForumCardView's cover, switching the card to or from its cover
 * styling when a load ends. A card is reused for other forums, so each result is first checked
 * against the URL stored in the cover image view's tag.
 */
package com.syledor.tapatalkpro.ui;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.image.Image2;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Styles a forum card for its cover image once the image is there, and back when it cannot be
 * had. A result for a URL the card no longer shows (the card was rebound) is ignored.
 */
final class CoverImageListener extends SimpleImageLoadingListener {
    private final ForumCardView card;

    CoverImageListener(ForumCardView card) {
        this.card = card;
    }

    private boolean isCurrent(String imageUri) {
        Object tag = card.coverImage.getTag();
        // A null tag means no cover is expected, so every result is dropped.
        return tag != null && tag.equals(imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Image2 loadedImage) {
        if (!isCurrent(imageUri)) {
            return;
        }
        // A completed load with no image is treated like a failure.
        if (loadedImage != null) {
            card.applyCoverStyle();
        } else {
            card.resetCoverStyle();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (isCurrent(imageUri)) {
            card.resetCoverStyle();
        }
    }
}
