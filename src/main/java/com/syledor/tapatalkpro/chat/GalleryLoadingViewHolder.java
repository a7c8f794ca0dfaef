/*
 * Plain holder for a loading row: it only wraps the given view and keeps the fragment.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryLoadingViewHolder extends RecyclerView.ViewHolder {
    final ChatGalleryFragment fragment;

    GalleryLoadingViewHolder(ChatGalleryFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
    }
}
