/*
 * Caches one row's avatar, name and divider views for LikeAndThankAdapter, which creates it in
 * getView and stores it as the row's tag.
 */
package com.syledor.tapatalkpro.forum.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;

final class LikeAndThankViewHolder {
    final LikeAndThankAdapter adapter;
    RoundedImageView avatar;
    TextView userName;
    ImageView divider;

    private LikeAndThankViewHolder(LikeAndThankAdapter adapter) {
        this.adapter = adapter;
    }

    LikeAndThankViewHolder(LikeAndThankAdapter adapter, byte unused) {
        this(adapter);
    }
}
