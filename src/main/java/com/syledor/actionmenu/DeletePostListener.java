/*
 * Submit handler of the simple delete confirmation; it shows progress on the thread fragment and
 * starts a PostDeleter request whose result goes to DeletePostCallback.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.topic.PostDeleter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

final class DeletePostListener implements DialogInterface.OnClickListener {
    /**
     * These fields are package-visible because DeletePostCallback reads thread and threadRef from
     * this listener.
     */
    final ThreadFragment thread;
    final ForumStatus forumStatus;
    final ThreadPostHandler threadRef;
    final String postId;

    DeletePostListener(final ThreadFragment thread, final ForumStatus forumStatus, final ThreadPostHandler threadRef, final String postId) {
        this.thread = thread;
        this.forumStatus = forumStatus;
        this.threadRef = threadRef;
        this.postId = postId;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.thread.showProgress();
        // Simple deletion sends the hard-delete flag as false and an empty reason, because this
        // dialog offers neither choice.
        new PostDeleter(this.forumStatus, this.thread.activity, new DeletePostCallback(this)).deletePost(this.postId, false, "");
    }
}
