/*
 * Positive-button handler of the dialog built by createBanDialog. It collects the reason text and
 * the delete-other-posts checkbox, then asks ThreadPostHandler to ban the user.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

final class BanWithThreadListener implements DialogInterface.OnClickListener {
    final EditText reasonInput;
    final CheckBox banOtherPostsBox;
    final ThreadPostHandler threadHandler;
    final String userName;

    BanWithThreadListener(EditText reasonInput,
                          CheckBox banOtherPostsBox,
                          ThreadPostHandler threadHandler,
                          String userName) {
        this.reasonInput = reasonInput;
        this.banOtherPostsBox = banOtherPostsBox;
        this.threadHandler = threadHandler;
        this.userName = userName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Taken at click time, so an empty field sends an empty reason.
        String reason = reasonInput.getText().toString();
        boolean deleteOther = banOtherPostsBox.isChecked();
        // The checkbox becomes the handler's int: checked gives 2 and unchecked gives 1, so a
        // checked box sends banUser(name, reason, 2).
        int mode = deleteOther ? 2 : 1;
        threadHandler.banUser(userName, reason, mode);
    }
}
