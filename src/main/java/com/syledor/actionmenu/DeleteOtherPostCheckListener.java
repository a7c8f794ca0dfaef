/*
 * Swaps the delete-post dialog for a ban dialog when the ban checkbox is checked. It needs the
 * delete dialog itself, so it can only be attached after that dialog is created. Unchecking does
 * nothing.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

final class DeleteOtherPostCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Activity activity;
    final AlertDialog dialog;
    final Topic topic;
    final ThreadPostHandler threadHandler;

    DeleteOtherPostCheckListener(Activity activity,
                                AlertDialog dialog,
                                Topic topic,
                                ThreadPostHandler threadHandler) {
        this.activity = activity;
        this.dialog = dialog;
        this.topic = topic;
        this.threadHandler = threadHandler;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // A finishing activity gets neither the dismiss nor the new dialog, so nothing is
            // shown on a closing window.
            if (activity.isFinishing()) {
                return;
            } else {
                // The delete dialog is dismissed before the ban dialog is shown, so the ban dialog
                // replaces it instead of stacking on top.
                dialog.dismiss();
                // The ban dialog is built for the topic author's real name, the same name shown on
                // the checkbox.
                Dialog banDialog = ModerationDialogs.createBanDialog(
                        activity,
                        topic.getRealName(),
                        threadHandler);
                banDialog.show();
            }
        }
    }
}
