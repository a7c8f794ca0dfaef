/*
 * Subscribes or unsubscribes a subforum row's subforum when its follow button is tapped, choosing
 * by the button's checked state at that moment.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.Subforum;

final class SubforumSubscribeClickListener implements View.OnClickListener {

    final SubforumAdapter2 adapter;
    final SubforumViewHolder2 holder;

    SubforumSubscribeClickListener(SubforumAdapter2 adapter, SubforumViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // No adapter position means the row is not bound, so no subscription call is made.
        if (holder.getAdapterPosition() == -1) return;
        SubforumSubscriptionManager manager = new SubforumSubscriptionManager(this.adapter.activity);
        Subforum subforum = adapter.getSubforum(holder.getAdapterPosition());
        // The subforum gets the forum's id as text before it is passed to the subscription
        // manager.
        subforum.setTapatalkForumId(String.valueOf(adapter.forumStatus.getId()));
        if (holder.followButton.isChecked()) {
            manager.subscribeSubforum(adapter.forumStatus.tapatalkForum, subforum);
        } else {
            manager.unsubscribeSubforum(adapter.forumStatus.tapatalkForum, subforum);
        }
    }
}
