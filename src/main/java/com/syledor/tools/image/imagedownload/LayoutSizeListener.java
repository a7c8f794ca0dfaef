/*
 * Finishes showing a loaded image once the image view reports a value within 30 pixels of the
 * width that fitToImage chose for it.
 */
package com.syledor.tools.image.imagedownload;

import android.view.View;

import com.nostra13.universalimageloader.core.image.Image2;
import com.syledor.tools.ImageViewUtil;

final class LayoutSizeListener implements ProgressCallback2 {
    final PostImageView owner;
    final Image2 loadedImage;

    LayoutSizeListener(PostImageView owner, Image2 loadedImage) {
        this.owner = owner;
        this.loadedImage = loadedImage;
    }

    @Override
    public void setPercent(int percent) {
        // With displayWidth 600, values from 570 to 630 pass. The listener then detaches itself,
        // so the image is set only once, and the indicators and background are cleared.
        if (owner.displayWidth >= percent - 30 && owner.displayWidth <= percent + 30) {
            owner.fitted = true;
            owner.imageView.setOnLayoutChangeListener(null);
            owner.progressBar.setPercent(100);
            ImageViewUtil.setImage(owner.imageView, loadedImage);
            owner.progressBar.setVisibility(View.GONE);
            owner.brokenIcon.setVisibility(View.GONE);
            owner.clickDownIcon.setVisibility(View.GONE);
            owner.setBackgroundDrawable(null);

            // Video thumbnails get the play overlay and other images hide it; a null URL leaves
            // the overlay as it was.
            if (owner.imageUrl != null) {
                if (owner.imageUrl.contains("img.youtube.com/vi/") || owner.imageUrl.contains("dailymotion.com/thumbnail/video") || owner.imageUrl.contains("pt.tapatalk.com/vimeo.php?id=")) {
                    owner.playVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    owner.playVideoIcon.setVisibility(View.GONE);
                }
            }
            // Clicks are handled only from here on, after the image is in place.
            owner.bindClickListener();
        }
    }
}
