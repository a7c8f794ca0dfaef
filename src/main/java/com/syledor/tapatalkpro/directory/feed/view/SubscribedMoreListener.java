/*
 * Handles the more icon on the subscribed-forums card. It records a tracking event, then asks the
 * feed handler to run the subscribed-forums more action for the card's position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tools.tracking.TapatalkTracker;

final class SubscribedMoreListener implements View.OnClickListener {
    final SubscribedForumsViewHolder holder;
    final FeedActionHandler feedListener;

    SubscribedMoreListener(SubscribedForumsViewHolder subscribedForumsVh, FeedActionHandler feedActionHandler) {
        this.holder = subscribedForumsVh;
        this.feedListener = feedActionHandler;
    }

    @Override
    public final void onClick(View view) {
        // -1 means the holder is not bound to an adapter item, so the click is dropped before
        // tracking.
        if (this.holder.getAdapterPosition() == -1) {
            return;
        }
        TapatalkTracker.getInstance().trackTrendingClick("SubscribeSubforum", "More");
        // Without a handler, only the tracking event is recorded.
        if (this.feedListener == null) {
            return;
        }
        this.feedListener.onCardAction(CardActionName.ForumFeedSubscribeForumsCard_MoreAction, this.holder.getAdapterPosition());
    }
}
