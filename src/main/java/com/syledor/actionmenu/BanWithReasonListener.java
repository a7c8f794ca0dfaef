/*
 * Positive-button handler that bans a user through BanActionHandler. It reads the typed reason and
 * the checkbox state at click time and passes them with the user name.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syledor.tapatalkpro.composer.BanActionHandler;

final class BanWithReasonListener implements DialogInterface.OnClickListener {
    final EditText reasonInput;
    final CheckBox banOtherPostsBox;
    final BanActionHandler banActionHandler;
    final String userName;

    BanWithReasonListener(EditText reasonInput,
                          CheckBox banOtherPostsBox,
                          BanActionHandler banActionHandler,
                          String userName) {
        this.reasonInput = reasonInput;
        this.banOtherPostsBox = banOtherPostsBox;
        this.banActionHandler = banActionHandler;
        this.userName = userName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Read at click time, so whatever text is in the field is sent, an empty string included.
        String reason = reasonInput.getText().toString();
        boolean deleteOther = banOtherPostsBox.isChecked();
        // The checkbox maps to the int the handler takes: checked gives 2 and unchecked gives 1,
        // so an unchecked box sends banUser(name, reason, 1).
        int mode = deleteOther ? 2 : 1;
        banActionHandler.banUser(userName, reason, mode);
    }
}
