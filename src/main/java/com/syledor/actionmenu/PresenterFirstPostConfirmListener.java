/*
 * After the user accepts the presenter-based first-post warning, this listener opens the
 * presenter-based delete dialog for the same post, so its layout follows the same forum flags and
 * ban permission as a direct delete.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPresenter;

final class PresenterFirstPostConfirmListener implements DialogInterface.OnClickListener {
    final ForumStatus forumStatus;
    final ThreadFragment thread;
    final ThreadPresenter presenter;
    final PostData postData;

    PresenterFirstPostConfirmListener(final ForumStatus forumStatus, final ThreadFragment thread, final ThreadPresenter presenter, final PostData postData) {
        this.forumStatus = forumStatus;
        this.thread = thread;
        this.presenter = presenter;
        this.postData = postData;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PostDeleteDialogs.createDeleteDialog(this.forumStatus, this.thread, this.presenter,
            this.postData)
            .show();
    }
}
