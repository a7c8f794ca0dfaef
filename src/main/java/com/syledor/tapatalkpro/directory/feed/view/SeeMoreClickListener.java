/*
 * Forwards a tap on the "see more" button of a subforum card to the feed's action handler as
 * ForumFeedRecommendSubforumCard_SeeMoreAction, together with the card's current adapter position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;

final class SeeMoreClickListener implements View.OnClickListener {
    final SubforumCardHolder holder;
    final FeedActionHandler listener;

    SeeMoreClickListener(SubforumCardHolder cardHolder, FeedActionHandler handler) {
        this.holder = cardHolder;
        this.listener = handler;
    }

    @Override
    public final void onClick(View view) {
        // There is no -1 check. The position goes to dispatchCardAction exactly as
        // getAdapterPosition returns it.
        StringUtils.dispatchCardAction(listener, holder.getAdapterPosition(), CardActionName.ForumFeedRecommendSubforumCard_SeeMoreAction);
    }
}
