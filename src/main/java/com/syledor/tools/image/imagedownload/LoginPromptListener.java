/*
 * Handles taps on a locked attachment placeholder. A logged-in user gets a dialog saying they lack
 * permission to see attachments, and a guest is sent to the login flow for this view's forum.
 */
package com.syledor.tools.image.imagedownload;

import android.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.tapatalk.fiatforumcom.R;

final class LoginPromptListener implements View.OnClickListener {
    final PostImageView owner;

    LoginPromptListener(PostImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.forumStatus.isLogin()) {
            new AlertDialog.Builder(owner.activity)
                .setTitle(owner.activity.getString(R.string.group_no_permission))
                .setMessage(owner.activity.getString(R.string.group_no_permission_see_attachments))
                .setPositiveButton(R.string.ok, new DismissListener(this)).create().show();
        } else {
            LoginHelper.getInstance(owner.activity).login(owner.forumStatus);
        }
    }
}
