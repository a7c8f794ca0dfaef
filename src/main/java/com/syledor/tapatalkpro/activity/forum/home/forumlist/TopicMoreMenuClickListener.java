/*
 * Handles a tap in a topic's more menu by matching the label against MoreActionAdapter's constants
 * and dispatching to TopicModeratorActions, to LinkBuilder with ShareHelper, or to ForumActions.
 * Only subscribe, unsubscribe and mark read reach the end of onClick, where the adapter is either
 * reloaded or told the action is done, depending on autoRefresh. Moderate, share, the jumps and
 * unknown labels return early.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.DialogInterface;

import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.link.LinkBuilder;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tools.AdapterLifecycle;

/**
 * An entry of a topic's "more" menu: moderate (opens the moderation menu), subscribe or
 * unsubscribe, mark read, share, or open the topic at its first post, first unread post or
 * latest post. The list is shown again when the entry changed the topic.
 */
final class TopicMoreMenuClickListener implements DialogInterface.OnClickListener {
    final TopicModeratorActions actions;
    final MoreActionAdapter menu;
    /**
     * May be null, in which case nothing is refreshed after an action.
     */
    final AdapterLifecycle adapter;
    /**
     * true asks the adapter to reload its data; false only calls notifyActionDone.
     */
    final boolean autoRefresh;
    final Topic topic;
    final String container;

    TopicMoreMenuClickListener(TopicModeratorActions actions, MoreActionAdapter menu, AdapterLifecycle adapter,
                            boolean autoRefresh, Topic topic, String container) {
        this.actions = actions;
        this.menu = menu;
        this.adapter = adapter;
        this.autoRefresh = autoRefresh;
        this.topic = topic;
        this.container = container;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String action = menu.getItemAt(which);
        dialog.dismiss();
        // Moderate hands over to the moderation dialog built from the same actions object and
        // returns without refreshing.
        if (MoreActionAdapter.MODERATE_ACTION.equals(action)) {
            TopicModeratorActions.createModerationDialog(actions, actions.activity, topic).show();
            return;
        }
        if (MoreActionAdapter.SUBSCRIBE_ACTION.equals(action)) {
            actions.subscribe();
        } else if (MoreActionAdapter.UNSUBSCRIBE_ACTION.equals(action)) {
            actions.unsubscribe();
        } else if (MoreActionAdapter.MARK_READ_ACTION.equals(action)) {
            // Reading the topic's posts marks it read on the forum.
            actions.reloadPage(topic.getId(), 0);
            topic.setNewPost(false);
        } else if (MoreActionAdapter.SHARE_ACTION.equals(action)) {
            // The thread link is built from the topic's id, title, forum id and announcement flag,
            // then given to ShareHelper.
            String url = new LinkBuilder(actions.activity, actions.forumStatus)
                    .getThreadUrl(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn());
            ShareHelper.shareTopic(actions.activity, actions.forumStatus, url, topic, null);
            return;
        } else if (MoreActionAdapter.JUMP_TO_ORIGINAL_POST.equals(action)) {
            openAt(1);
            return;
        } else if (MoreActionAdapter.JUMP_TO_FIRST_UNREAD.equals(action)) {
            openAt(2);
            return;
        } else if (MoreActionAdapter.JUMP_TO_MOST_RECENT.equals(action)) {
            openAt(7);
            return;
        } else {
            return;
        }
        // Reached only by subscribe, unsubscribe and mark read.
        if (adapter != null) {
            if (autoRefresh) {
                adapter.refreshData();
            } else {
                adapter.notifyActionDone();
            }
        }
    }

    /**
     * Opens the topic in a view mode: 1 from the first post, 2 at the first unread post, 7 at the
     * latest post.
     */
    private void openAt(int viewMode) {
        ForumActions.openThreadInMode(actions.activity, topic, actions.forumStatus,
                actions.forumStatus.tapatalkForum.getIconUrl(), actions.forumStatus.tapatalkForum.getName(), viewMode);
    }
}
