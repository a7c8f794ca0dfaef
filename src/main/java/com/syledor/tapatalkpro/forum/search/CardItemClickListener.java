/*
 * Turns a tap anywhere on a topic card into the item-click card action, reading the holder's
 * adapter position at click time and handing it, the listener and the action name to
 * StringUtils.dispatchCardAction.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;

final class CardItemClickListener implements View.OnClickListener {
    final TopicCardHolder holder;
    final FeedActionHandler listener;

    CardItemClickListener(final TopicCardHolder holder, final FeedActionHandler listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        StringUtils.dispatchCardAction(this.listener, this.holder.getAdapterPosition(), CardActionName.DiscussionCard_ItemClickAction);
    }
}
