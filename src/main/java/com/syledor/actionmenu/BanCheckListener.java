/*
 * When the ban checkbox in the delete dialog becomes checked, this listener closes that dialog and
 * shows the ban dialog that ModerationDialogs builds for the post author's real name, passing the
 * post handler along.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

final class BanCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AlertDialog dialog;
    final Activity activity;
    final PostData postData;
    final ThreadPostHandler threadRef;

    BanCheckListener(final AlertDialog dialog, final Activity activity, final PostData postData, final ThreadPostHandler threadRef) {
        this.dialog = dialog;
        this.activity = activity;
        this.postData = postData;
        this.threadRef = threadRef;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // Only a change to checked reacts; unchecking does nothing. The delete dialog is dismissed
        // before the ban dialog is shown, so only one of them is on screen.
        if (b) {
            this.dialog.dismiss();
            ModerationDialogs.createBanDialog(activity, postData.getRealName(),
                threadRef).show();
        }
    }
}
