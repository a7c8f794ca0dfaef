/*
 * Gives adapter view type 1 the whole three-column row and every other cell one column. It reads
 * fragment.adapter on every call.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.GridLayoutManager;

final class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ChatGalleryFragment fragment;

    GallerySpanSizeLookup(ChatGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        if (fragment.adapter.getItemViewType(position) == 1) {
            return 3;
        }
        return 1;
    }
}
