/*
 * Turns a tap on a topic card's more icon into the more card action; the holder's adapter position
 * is read when the click happens, so a reused or moved holder reports its current row.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;

final class CardMoreClickListener implements View.OnClickListener {
    final TopicCardHolder holder;
    final FeedActionHandler listener;

    CardMoreClickListener(final TopicCardHolder holder, final FeedActionHandler listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        StringUtils.dispatchCardAction(this.listener, this.holder.getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
    }
}
