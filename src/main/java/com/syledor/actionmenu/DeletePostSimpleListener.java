/*
 * Submit handler of the simple delete confirmation, used when the forum supports neither delete
 * reasons nor advanced delete. It deletes the posts and refreshes the thread list when possible.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.forum.ModeratePostAction;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

import java.util.ArrayList;

final class DeletePostSimpleListener implements DialogInterface.OnClickListener {
    final ModeratePostAction action;
    final ArrayList posts;
    final ThreadPostHandler threadHandler;

    DeletePostSimpleListener(ModeratePostAction action,
                           ArrayList posts,
                           ThreadPostHandler threadHandler) {
        this.action = action;
        this.posts = posts;
        this.threadHandler = threadHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The reason is fixed empty and the mode fixed at 1, because this dialog has no reason
        // field or delete-type choice.
        action.deletePosts("", 1, posts);
        if (threadHandler != null && threadHandler.getAdapter() != null) {
            threadHandler.getAdapter().notifyDataSetChanged();
        }
    }
}
