/*
 * Handles the card's more-action icon. It records a "Gallery"/"More" trending click and then
 * reports GalleryCard_MoreAction for this card to the card listener.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tools.tracking.TapatalkTracker;

final class GalleryMoreClickListener implements View.OnClickListener {
    final GalleryCardViewHolder holder;

    GalleryMoreClickListener(GalleryCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // When the card has no adapter position, both the tracking call and the callback are
        // skipped.
        if (holder.getAdapterPosition() == -1) return;
        TapatalkTracker.getInstance().trackTrendingClick("Gallery", "More");
        holder.listener.onCardAction(CardActionName.GalleryCard_MoreAction, null, holder.getAdapterPosition());
    }
}
