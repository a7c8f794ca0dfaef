/*
 * Passes a tile tap from GalleryAdapter on to the card listener, along with the tapped
 * FeedGalleryVM and the outer card's position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;
import com.syledor.tapatalkpro.util.ItemClickListener;

final class GalleryItemClickListener implements ItemClickListener {
    final GalleryCardViewHolder holder;
    final CardActionListener2 listener;

    GalleryItemClickListener(GalleryCardViewHolder holder, CardActionListener2 listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(View v, int position) {
        // -1 is the default GalleryAdapter.onClick passes when parsing the tile's tag, and taps
        // with that position are dropped.
        if (position == -1) return;
        // Two positions are involved here. position indexes the inner tile list, while
        // getAdapterPosition is the card's own position in the feed.
        listener.onCardAction(CardActionName.FeedGalleryCard_ItemClickAction, holder.adapter.getItems().get(position), holder.getAdapterPosition());
    }
}
