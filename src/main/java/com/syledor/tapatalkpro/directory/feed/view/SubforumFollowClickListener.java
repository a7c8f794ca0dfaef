/*
 * Toggles the follow state of one subforum row. The button's current state chooses between follow
 * and unfollow. SubforumSubscriptionManager applies the change, and then the row is redrawn.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.Subforum;

final class SubforumFollowClickListener implements View.OnClickListener {
    final SubforumAdapter adapter;
    final SubforumViewHolder2 holder;

    SubforumFollowClickListener(SubforumAdapter adapter, SubforumViewHolder2 holder) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // A value of -1 means the holder shows no row, so the click is ignored.
        if (holder.getAdapterPosition() != -1) {
            SubforumSubscriptionManager subscriptionManager = new SubforumSubscriptionManager(adapter.activity);
            Subforum subforum = adapter.getSubforum(holder.getAdapterPosition());
            // Update the forum account when logged in, then always the local state
            if (holder.followButton.isFollowing()) {
                if (adapter.forumStatus.isLogin()) {
                    subscriptionManager.unfollowRemote(adapter.forumStatus, subforum);
                }
                subscriptionManager.unfollowLocal(adapter.forumStatus.tapatalkForum, subforum);
            } else {
                if (adapter.forumStatus.isLogin()) {
                    subscriptionManager.followRemote(adapter.forumStatus, subforum);
                }
                subscriptionManager.followLocal(adapter.forumStatus.tapatalkForum, subforum);
            }
            // Redraws only this row, so its holder is bound again after the change. No other rows
            // are touched.
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }
    }
}
