/*
 * Handles the view-all button. It records a "Gallery"/"All" trending click first and then reports
 * ForumFeedGalleryCard_SeeMoreAction with the card's adapter position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tools.tracking.TapatalkTracker;

final class GallerySeeMoreClickListener implements View.OnClickListener {
    final GalleryCardViewHolder holder;

    GallerySeeMoreClickListener(GalleryCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        TapatalkTracker.getInstance().trackTrendingClick("Gallery", "All");
        holder.listener.onCardAction(CardActionName.ForumFeedGalleryCard_SeeMoreAction, null, holder.getAdapterPosition());
    }
}
