package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tools.tracking.TapatalkTracker;

/**
 * Opens the tapped subforum and records the click.
 */
final class SubforumItemClickListener implements View.OnClickListener {

    final SubforumViewHolder2 holder;
    final SubforumAdapter2 adapter;

    SubforumItemClickListener(SubforumAdapter2 adapter, SubforumViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // -1 means the holder is no longer bound to a row; forumStatus is needed for the forum to
        // open.
        if (holder.getAdapterPosition() != -1 && adapter.forumStatus != null) {
            Subforum subforum = adapter.getSubforum(holder.getAdapterPosition());
            if (subforum != null) {
                SubForumActivity.start(this.adapter.activity, adapter.forumStatus
                        .tapatalkForum, subforum);
            }
            // Tracking runs even when no subforum was found at the position.
            TapatalkTracker.getInstance().trackTrendingClick("SubscribeSubforum", "Item");
            TapatalkTracker.getInstance().trackSimpleEvent("feed_subforums_click");
        }
    }
}
