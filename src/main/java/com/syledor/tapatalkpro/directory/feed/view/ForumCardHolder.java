/*
 * Holds one recommended-forum card. The constructor attaches the follow button and the whole card
 * to their click listeners once per holder. bindForum only refreshes the card view's content, so
 * rebinding a recycled holder needs no new listeners.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.tapatalk.fiatforumcom.R;

public final class ForumCardHolder extends RecyclerView.ViewHolder {
    final RecommendGroupViewHolder adapter;
    private ForumCardView forumCard;

    ForumCardHolder(RecommendGroupViewHolder adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The item layout must contain a ForumCardView under this id, or the cast fails when the
        // holder is created.
        forumCard = (ForumCardView) itemView.findViewById(R.id.forum_layout);
        forumCard.setOnClickListenerForFollowButton(new FollowClickListener(this, adapter));
        itemView.setOnClickListener(new CardClickListener(this, adapter));
    }

    public final void bindForum(TapatalkForum tapatalkForum) {
        forumCard.bindForum(tapatalkForum);
    }
}
