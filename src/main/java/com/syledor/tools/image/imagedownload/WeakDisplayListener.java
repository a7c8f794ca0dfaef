/*
 * Holds its PostImageView weakly and, from its three a() callbacks, switches the item's lock views
 * and its logo image. Once the item has been collected, every callback does nothing.
 */
package com.syledor.tools.image.imagedownload;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tools.ImageViewUtil;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

public final class WeakDisplayListener extends com.nostra13.universalimageloader.core.d.c {
    private WeakReference<PostImageView> itemRef;

    public WeakDisplayListener(PostImageView item) {
        this.itemRef = new WeakReference<>(item);
    }

    @Override
    public final void a(String urlstr, View v) {
        if (this.itemRef != null && this.itemRef.get() != null) {
            PostImageView item = this.itemRef.get();
            item.attachLockView.setVisibility(View.VISIBLE);
            item.imageLockView.setVisibility(View.GONE);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(R.drawable.icon_image);
            }
            item.logoView.setImageResource(R.drawable.icon_image);
        }
    }

    @Override
    public final void a(String urlstr, View v, FailReason reason) {
        if (this.itemRef != null && this.itemRef.get() != null) {
            PostImageView item = this.itemRef.get();
            item.logoView.setImageResource(R.drawable.icon_image);
        }
    }


    @Override
    public final void a(String urlstr, View v, com.nostra13.universalimageloader.core.image.Image2 bitmap) {
        if (this.itemRef != null && this.itemRef.get() != null) {
            PostImageView item = this.itemRef.get();
            item.attachLockView.setVisibility(View.GONE);
            item.imageLockView.setVisibility(View.VISIBLE);
            ImageViewUtil.setImage(item.logoView, bitmap);
        }
    }

}
