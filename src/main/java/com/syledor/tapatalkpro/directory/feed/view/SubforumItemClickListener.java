package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.Subforum;

/**
 * Opens the subforum screen for the tapped row.
 */
final class SubforumItemClickListener implements View.OnClickListener {
    final SubforumAdapter adapter;
    final SubforumViewHolder2 holder;

    SubforumItemClickListener(SubforumAdapter adapter, SubforumViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Skips the click when the row is no longer bound to an item.
        if (holder.getAdapterPosition() != -1) {
            Subforum subforum = adapter.getSubforum(holder.getAdapterPosition());
            if (subforum != null) {
                SubForumActivity.launch(adapter.activity, adapter.forumStatus.tapatalkForum, subforum.getSubforumId());
            }
        }
    }
}
