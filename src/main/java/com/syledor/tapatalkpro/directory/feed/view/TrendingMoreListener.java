/*
 * Handles the more icon on the trending forums card. Clicks are ignored while the holder has no
 * adapter position (-1). Otherwise it records a tracking event and, if a feed handler was given,
 * reports the forums-card more action with the current position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tools.tracking.TapatalkTracker;

final class TrendingMoreListener implements View.OnClickListener {
    final TrendingForumsViewHolder holder;
    final FeedActionHandler feedListener;

    TrendingMoreListener(TrendingForumsViewHolder trendingForumsVh, FeedActionHandler feedActionHandler) {
        this.holder = trendingForumsVh;
        this.feedListener = feedActionHandler;
    }

    @Override
    public final void onClick(View view) {
        if (holder.getAdapterPosition() == -1) {
            return;
        }
        TapatalkTracker.getInstance().trackTrendingClick("Forum", "More");
        if (feedListener != null) {
            feedListener.onCardAction(CardActionName.ForumFeedForumsCard_MoreAction, holder.getAdapterPosition());
        }
    }
}
