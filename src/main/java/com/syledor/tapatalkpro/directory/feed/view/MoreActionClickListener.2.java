package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;

final class MoreActionClickListener implements View.OnClickListener {
    final TopicCardViewHolder holder;
    final FeedActionHandler item;

    MoreActionClickListener(TopicCardViewHolder holder, FeedActionHandler item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time, so it follows later adapter changes. It is not fixed
        // at bind time.
        StringUtils.dispatchCardAction(item, holder.getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
    }
}
