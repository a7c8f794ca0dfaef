/*
 * Image-loader listener tied to one GalleryViewHolder through a weak reference, so each override
 * returns early once the holder is gone. The two-argument override blanks the photo and paints a
 * light- or dark-theme placeholder color. The override taking a FailReason shows the broken-image
 * drawable. The override receiving the loaded image draws it only if the photo's tag still equals
 * the image URI. It then shows the GIF icon when the disk-cached file's MIME type is image/gif.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.ImageViewUtil;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.lang.ref.WeakReference;

final class GalleryImageListener extends com.nostra13.universalimageloader.core.d.c {
    WeakReference<GalleryViewHolder> viewHolderRef = null;

    public GalleryImageListener(GalleryViewHolder viewHolder){
        viewHolderRef= new WeakReference<GalleryViewHolder>(viewHolder);
    }

    @Override
    public final void a(String s, View view) {
        super.a(s, view);
        if(viewHolderRef == null || viewHolderRef.get() == null){
            return;
        }
        GalleryViewHolder viewHolder = viewHolderRef.get();
        viewHolder.photo.setImageDrawable(null);
        viewHolder.photo.setBackgroundColor(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ? TapatalkApp.getInstance().getResources().getColor(R.color.background_topic_img_l): TapatalkApp.getInstance().getResources().getColor(R.color.background_topic_img_d));
    }

    @Override
    public final void a(String s, View view, FailReason failReason) {
        super.a(s, view, failReason);
        if(viewHolderRef == null || viewHolderRef.get() == null){
            return;
        }
        GalleryViewHolder viewHolder = viewHolderRef.get();
        viewHolder.photo.setImageResource(R.drawable.image_broken);
    }

    @Override
    public final void a(String imageUri, View view, com.nostra13.universalimageloader.core.image.Image2 loadedImage) {
        if(viewHolderRef == null || viewHolderRef.get() == null){
            return;
        }
        GalleryViewHolder viewHolder = viewHolderRef.get();
        // A holder rebound to another URI while this load ran has a different tag, so such late
        // results are dropped.
        if(!imageUri.equals(viewHolder.photo.getTag())){
            return;
        }
        ImageViewUtil.setImage(viewHolder.photo, loadedImage);
        // The GIF check needs the disk-cached file. Without it the check is skipped and the icon
        // keeps its current visibility.
        File file = ImageDownloader.getInstance().getDiskCache().a(imageUri);
        if(file != null) {
            String mimeType = com.nostra13.universalimageloader.core.assist.d.a(file);
            if("image/gif".equalsIgnoreCase(mimeType)) {
                viewHolder.gifIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
