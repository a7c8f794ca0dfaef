/*
 * Forwards a tap on the more-action icon of a subforum card to the feed's action handler as
 * ForumFeedRecommendSubforumCard_MoreAction, together with the card's current adapter position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;

final class MoreActionClickListener implements View.OnClickListener {
    final SubforumCardHolder holder;
    final FeedActionHandler listener;

    MoreActionClickListener(SubforumCardHolder cardHolder, FeedActionHandler handler) {
        this.holder = cardHolder;
        this.listener = handler;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time and passed on unchanged, so -1 from an unbound holder
        // reaches dispatchCardAction.
        StringUtils.dispatchCardAction(listener, holder.getAdapterPosition(), CardActionName.ForumFeedRecommendSubforumCard_MoreAction);
    }
}
