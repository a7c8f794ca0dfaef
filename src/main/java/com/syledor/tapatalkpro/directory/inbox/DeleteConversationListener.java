/*
 * Yes button of the delete dialog for conversation and private-message rows. It removes the row
 * from the local store and the adapter at once, then logs into the row's forum so that
 * ForumPmCallback can send the delete to the server.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;

final class DeleteConversationListener implements DialogInterface.OnClickListener {
    final ChatMessage item;
    final InboxFragment fragment;
    final int position;

    DeleteConversationListener(final InboxFragment fragment, ChatMessage item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DaoManager.getMessageDao().delete(item);
        // The saved position may no longer match the adapter after other changes, so a failed
        // removal is swallowed instead of ending the dialog callback.
        try {
            fragment.adapter.getItems().remove(position);
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        // The empty view is held back while a next page is being fetched, since that fetch may
        // still fill the list.
        if (fragment.adapter.getItemCount() == 0 && !fragment.pendingScroll) {
            fragment.showingEmpty = true;
            fragment.showEmptyView();
        }
        // Unread totals are recounted only when the deleted row was counted as new or unread.
        if (item.isNewPost() || item.getUnreadCount() != 0) {
            fragment.syncMessagesInBackground();
        }
        TapatalkForum forum = fragment.forumManager.getForumById(fragment.activity, item.getForumId());
        new ForumLogin(fragment.activity, forum).login(false, new ForumPmCallback(this));
    }
}
