/*
 * After the user accepts the first-post warning, this listener builds and shows the regular delete
 * dialog for the same post through the handler-based createDeleteDialog overload, using the four
 * arguments it captured when the warning was created.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

final class FirstPostConfirmListener implements DialogInterface.OnClickListener {
    final ForumStatus forumStatus;
    final ThreadFragment thread;
    final ThreadPostHandler threadRef;
    final PostData postData;

    FirstPostConfirmListener(final ForumStatus forumStatus, final ThreadFragment thread, final ThreadPostHandler threadRef, final PostData postData) {
        this.forumStatus = forumStatus;
        this.thread = thread;
        this.threadRef = threadRef;
        this.postData = postData;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PostDeleteDialogs.createDeleteDialog(this.forumStatus, this.thread, this.threadRef, this.postData)
            .show();
    }
}
