/*
 * Yes-button handler for the subforum unsubscribe dialog. With a null forum it does nothing;
 * otherwise it runs both unsubscribe calls and removes the subforum from the model. If both
 * positions are found it notifies just that child, else it redraws the whole list.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class UnsubscribeClickListener implements DialogInterface.OnClickListener {
    final AccountFragment outer;
    final TapatalkForum forum;
    final Subforum subforum;

    UnsubscribeClickListener(AccountFragment fragment, TapatalkForum forum, Subforum subforum) {
        outer = fragment;
        this.forum = forum;
        this.subforum = subforum;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (null == forum) {
            return;
        }
        SubforumSubscriptionManager subforumSubscriptionManager = new SubforumSubscriptionManager(outer.activity);
        // First the app's record (backend and stored forum), then the forum's own subscription
        // after a forum login.
        subforumSubscriptionManager.unsubscribeSubforum(forum, subforum);
        ForumActionListener forumActionListener = new ForumActionListener(outer);
        subforumSubscriptionManager.unsubscribeSubforum(forum, subforum, forumActionListener);
        try {
            // A position of -1 means not found and leads to a full redraw; any exception here is
            // swallowed, leaving the list as drawn.
            int subforumPosition = outer.dataManager.removeSubforum(forum, subforum);
            int forumPosition = outer.dataManager.getForumPosition(forum);
            if (forumPosition != -1 && subforumPosition != -1) {
                outer.expandableItemManager.notifyChildItemRemoved(forumPosition, subforumPosition);
                // Also marks the group's remaining children as changed so they rebind after the
                // removal.
                outer.expandableItemManager.notifyChildrenOfGroupItemChanged(forumPosition);
            } else {
                outer.adapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }
}
