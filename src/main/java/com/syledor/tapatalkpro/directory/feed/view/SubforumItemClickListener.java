/*
 * Opens the subforum screen when a subforum row is tapped. The listener serves two adapters: one
 * constructor ties it to SubforumAdapter, the other to SubforumAdapter2, and onClick checks which
 * field is set to choose the path. Both paths find the row from the holder's current position and
 * skip the launch when getSubforum returns null.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tools.tracking.TapatalkTracker;

/**
 * Opens the subforum screen for the tapped row. Rows of the feed's subforum card (SubforumAdapter2)
 * also record the click.
 */
final class SubforumItemClickListener implements View.OnClickListener {
    final SubforumAdapter adapter;
    /**
     * Exactly one of adapter and feedAdapter is non-null, depending on which constructor was used.
     */
    final SubforumAdapter2 feedAdapter;
    final SubforumViewHolder2 holder;

    SubforumItemClickListener(SubforumAdapter adapter, SubforumViewHolder2 holder) {
        this.adapter = adapter;
        this.feedAdapter = null;
        this.holder = holder;
    }

    SubforumItemClickListener(SubforumAdapter2 feedAdapter, SubforumViewHolder2 holder) {
        this.adapter = null;
        this.feedAdapter = feedAdapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The feed path also requires a non-null forumStatus on its adapter. The SubforumAdapter
        // path reads forumStatus without a check.
        if (feedAdapter != null) {
            onFeedCardClick();
            return;
        }
        if (holder.getAdapterPosition() != -1) {
            Subforum subforum = adapter.getSubforum(holder.getAdapterPosition());
            if (subforum != null) {
                SubForumActivity.launch(adapter.activity, adapter.forumStatus.tapatalkForum, subforum.getSubforumId());
            }
        }
    }

    private void onFeedCardClick() {
        if (holder.getAdapterPosition() != -1 && feedAdapter.forumStatus != null) {
            Subforum subforum = feedAdapter.getSubforum(holder.getAdapterPosition());
            if (subforum != null) {
                SubForumActivity.start(feedAdapter.activity, feedAdapter.forumStatus.tapatalkForum, subforum.getSubforumId());
            }
            // Both events are recorded for any bound row whose adapter has a status, even when no
            // subforum is found at that position.
            TapatalkTracker.getInstance().trackTrendingClick("SubscribeSubforum", "Item");
            TapatalkTracker.getInstance().trackSimpleEvent("feed_subforums_click");
        }
    }
}
