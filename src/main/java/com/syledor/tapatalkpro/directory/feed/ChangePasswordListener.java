/*
 * Handles the change-password button of a status dialog. It opens the screen for managing password
 * and email for this forum, passing 0 as the third argument, then closes the dialog that held the
 * button.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class ChangePasswordListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final ForumStatus status;

    ChangePasswordListener(BaseActivity activity,ForumStatus status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManagePasswordAndEmailActivity.start(activity, status.tapatalkForum, 0);
        dialog.dismiss();
    }
}
