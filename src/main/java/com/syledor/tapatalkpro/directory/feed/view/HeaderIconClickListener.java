/*
 * Click handler for a topic card's header icon that reports a forum-header action for navigation
 * icon types and a user-header action otherwise, through the shared card-action dispatcher.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.util.StringUtils;

final class HeaderIconClickListener implements View.OnClickListener {
    final TopicCardViewHolder holder;
    final FeedActionHandler item;
    final int iconType;

    HeaderIconClickListener(TopicCardViewHolder holder, FeedActionHandler item, int iconType) {
        this.holder = holder;
        this.item = item;
        this.iconType = iconType;
    }

    @Override
    public final void onClick(View v) {
        // The adapter position is read at click time, so it follows the card after the list has
        // shifted.
        StringUtils.dispatchCardAction(item, holder.getAdapterPosition(), FeedAdapter.isNavType(iconType) ?
                CardActionName.DiscussionCard_ForumHeaderIconClickAction :
                CardActionName.DiscussionCard_UserHeaderIconClickAction);
    }
}
