/*
 * Turns byte counts into a percentage on the item's progress bar, and holds the item weakly so
 * updates stop once it is collected.
 */
package com.syledor.tools.image.imagedownload;

import com.syledor.tapatalkpro.TapatalkApp;

import java.lang.ref.WeakReference;

public final class WeakProgressListener implements com.nostra13.universalimageloader.core.d.b {
    private WeakReference<PostImageView> itemRef;

    public WeakProgressListener(PostImageView item) {
        this.itemRef = new WeakReference<>(item);
    }

    @Override
    public final void a(String imageUri, int current, int total) {
        if (this.itemRef != null && this.itemRef.get() != null) {
            PostImageView item = this.itemRef.get();
            // Prefer the content length recorded by the downloader
            try {
                // A missing entry or a failing lookup is caught and leaves total as passed, and a
                // length of 0 or below is ignored. Example: current 512 with a recorded length of
                // 2048 gives 25.
                int length = TapatalkApp.getInstance().imageContentLengths.get(imageUri).intValue();
                if (length > 0) {
                    total = length;
                }
            } catch (Exception e) {
            }
            int percent = (int) (((float) current) / total * 100.0f);
            item.progressBar.setPercent(percent);
        }
    }

}
