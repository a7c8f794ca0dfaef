/*
 * Submit handler of the presenter-based simple delete dialog; it shows progress on the fragment,
 * then asks the presenter to delete the post with the hard-delete flag off and an empty reason,
 * passing no callback from here.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPresenter;

final class PresenterDeletePostListener implements DialogInterface.OnClickListener {
    final ThreadFragment thread;
    final ThreadPresenter presenter;
    final String postId;

    PresenterDeletePostListener(final ThreadFragment thread, final ThreadPresenter presenter, final String s) {
        this.thread = thread;
        this.presenter = presenter;
        this.postId = s;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.thread.showProgress();
        this.presenter.deletePost(this.postId, false, "");
    }
}
