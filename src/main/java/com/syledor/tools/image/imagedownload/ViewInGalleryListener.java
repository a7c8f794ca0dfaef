/*
 * Dialog button handler that opens the gallery with the post data and image record captured when
 * the dialog was built, not read from the view at click time.
 */
package com.syledor.tools.image.imagedownload;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.CachedImage;
import com.syledor.tapatalkpro.bean.LinkSource;

final class ViewInGalleryListener implements DialogInterface.OnClickListener {
    final PostImageView owner;
    final LinkSource postData;
    final CachedImage imageBean;

    ViewInGalleryListener(PostImageView owner, LinkSource postData, CachedImage imageBean) {
        this.owner = owner;
        this.postData = postData;
        this.imageBean = imageBean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.openGallery(postData, imageBean);
    }
}
